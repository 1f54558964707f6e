#!/usr/bin/env python3
"""Writes the start-up tables into src/main/resources.

Every file is big-endian DataOutputStream data with modified-UTF-8 strings, in the layout its
loader reads (see the loader named above each table). Run from anywhere: python3 tools/mktables.py
"""
import os
import struct

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


class Out:
    def __init__(self):
        self.b = bytearray()

    def s8(self, v):
        self.b += struct.pack('>b', v)

    def s16(self, v):
        self.b += struct.pack('>h', v)

    def s32(self, v):
        self.b += struct.pack('>i', v)

    def utf(self, s):
        # DataOutputStream.writeUTF: u16 byte length, then each UTF-16 unit as modified UTF-8
        data = bytearray()
        units = s.encode('utf-16-be')
        for i in range(0, len(units), 2):
            c = (units[i] << 8) | units[i + 1]
            if 1 <= c <= 0x7F:
                data.append(c)
            elif c <= 0x7FF:
                data += bytes([0xC0 | (c >> 6), 0x80 | (c & 0x3F)])
            else:
                data += bytes([0xE0 | (c >> 12), 0x80 | ((c >> 6) & 0x3F), 0x80 | (c & 0x3F)])
        assert len(data) <= 0xFFFF
        self.b += struct.pack('>H', len(data)) + data

    def header(self, count):
        # loader header H: s32 n; n x s8 (kept by no reader); s32 m (record count)
        self.s32(0)
        self.s32(count)

    def save(self, name):
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(self.b)


# ---- GameState.initResources: /Text.bin (ItemStack labels, script-visible counters) ----
TEXT = ['优惠券', '礼品', '推荐信', '神秘食谱']

# ---- GameState.loadQuests: /Quest.bin (Quest: code, id, label, group) ----
# id 0 makes the script's take/complete/abandon notices show.
QUESTS = ['一楼目标', '二楼目标', '三楼目标', '四楼目标', '五楼目标', '六楼目标']

# ---- GameState.loadCatalog: /Catalog.bin (Speaker: speaker caption, portrait sprite, unused) ----
# GameScreen draws no caption for entries 16 and 17.
SPEAKERS = ['店长', '秘书', '厨师', '服务员', '接待员', '收银员', '顾客', '美食评论家',
            '供货商', '税务员', '卫生检查员', '记者', '富商', '明星', '流浪汉', '老顾客',
            '旁白', '系统']
PORTRAIT = 'Portrait'

# ---- Tips.load: /Tips.bin (s8, UTF) ----
TIPS = [
    '按*键开始或结束营业。',
    '按1键购买食材，食材不足时厨师无法做菜。',
    '按3键购买家具，按7键雇佣员工，按9键学习和升级菜品。',
    '按#键查看每层楼的目标：金币和人气都达标才能升级餐厅。',
    '员工工资在每天打烊时结算，连续欠债会导致破产。',
]

# ---- BuildingData.load: /RestaurantLevel.bin (s8, UTF name, s16 start money,
#      s32 popularity target, s32 money target) ----
FLOORS = [
    ('一楼', 3000, 50, 4000),
    ('二楼', 4000, 100, 8000),
    ('三楼', 5000, 200, 15000),
    ('四楼', 6000, 300, 25000),
    ('五楼', 8000, 400, 40000),
    ('六楼', 10000, 500, 60000),
]

# ---- IngredientPriceLoader.load: /IngredientsPrices.bin (s8, s16 unit price) ----
# order of GameState.ingredientStock: vegetables, meat, seafood, other
INGREDIENT_PRICES = [2, 4, 6, 1]

# ---- MenuData.load: /Menu.bin ----
# s8, UTF name, s32 x5 learn/upgrade cost per level 0..4 (Dish.upgradeCosts),
# s16 x5 selling price at level 1..5 (Dish.prices), s16 upgrade time unit in seconds
# (Dish.upgradeSeconds), s32 instant full-level cost (Dish.fullUpgradeCost), s8 x4 ingredient units per
# portion (Dish.ingredientAmounts). DishMenuScreen shows 4 pages of 10 dishes.
V, M, S, O = 0, 1, 2, 3
DISHES = [
    ('炒青菜', {V: 1}), ('番茄炒蛋', {V: 1, O: 1}), ('青椒肉丝', {V: 1, M: 1}), ('红烧肉', {M: 2}),
    ('酸辣土豆丝', {V: 1}), ('麻婆豆腐', {V: 1, O: 1}), ('宫保鸡丁', {M: 1, V: 1}),
    ('鱼香肉丝', {M: 1, V: 1}), ('水煮鱼', {S: 2}), ('糖醋排骨', {M: 2, O: 1}),
    ('清蒸鲈鱼', {S: 2}), ('回锅肉', {M: 2}), ('干煸豆角', {V: 2}), ('蒜蓉西兰花', {V: 1, O: 1}),
    ('可乐鸡翅', {M: 1, O: 1}), ('红烧茄子', {V: 2}), ('油焖大虾', {S: 2}),
    ('葱爆羊肉', {M: 2, V: 1}), ('地三鲜', {V: 2}), ('京酱肉丝', {M: 1, O: 1}),
    ('东坡肉', {M: 3}), ('白灼虾', {S: 2}), ('剁椒鱼头', {S: 2, O: 1}), ('小鸡炖蘑菇', {M: 2, V: 1}),
    ('锅包肉', {M: 2, O: 1}), ('蚝油生菜', {V: 1, O: 1}), ('扬州炒饭', {O: 2, V: 1}),
    ('酸菜鱼', {S: 2, V: 1}), ('北京烤鸭', {M: 3, O: 1}), ('松鼠桂鱼', {S: 3, O: 1}),
    ('佛跳墙', {S: 3, M: 2}), ('清炒虾仁', {S: 2}), ('香辣蟹', {S: 3}), ('红烧狮子头', {M: 2, O: 1}),
    ('蒜蓉扇贝', {S: 2, O: 1}), ('梅菜扣肉', {M: 2, V: 1}), ('干锅花菜', {V: 2, M: 1}),
    ('铁板牛柳', {M: 2}), ('椒盐皮皮虾', {S: 2}), ('龙虾刺身', {S: 3}),
]
UPGRADE_SECONDS = 30

# ---- decoration definitions: /DDesk.bin, /DKitchen.bin, /DCash.bin, /DItem.bin, /DWallpaper.bin
# s8, UTF name, s32 cost, then five numbers in this order:
#   slotCount (desk seats, cooks, cashiers), capacity (desk seats; an ornament's popularity,
#   s16 in DItem), width, height (footprint in tiles), bonus (an ornament's pay every 10 s)
# Ornaments: variant 0 adds capacity popularity once, 1 pays bonus popularity, 2 pays bonus gold.
DESKS = [('双人餐桌', 100, 2, 2, 2, 2, 0), ('四人餐桌', 200, 4, 4, 3, 3, 0), ('六人餐桌', 300, 6, 6, 4, 3, 0)]
KITCHENS = [('小厨房', 300, 1, 1, 3, 2, 0)]
CASHES = [('收银台', 200, 1, 1, 3, 3, 0)]
ITEMS = [('盆栽', 100, 0, 10, 1, 1, 0), ('鱼缸', 500, 0, 0, 2, 1, 1), ('招财猫', 800, 0, 0, 2, 2, 5)]
WALLPAPERS = [('木纹墙纸', 300, 0, 0, 0, 0, 0), ('花纹墙纸', 500, 0, 0, 0, 0, 0)]

# ---- StaffTable.load: /Staff.bin ----
# header H, then m person templates: s8, UTF grade, UTF name, s8 kind,
# s16 speed, s16 salary (hire cost and daily wage), UTF animation; then s32 k roster entries: s16 template index, s8 staff kind.
# kind: 0 cook, 1 waiter, 2 greeter, 3 cashier (= the hiring tab), 4 guest.
# speed: cook/cashier ticks per job, waiter pixels per tick, greeter gold every 10 s.
RANK_COST = {'初级': 50, '中级': 100, '高级': 200, '特级': 400, '神级': 800}
SPEED = {
    0: {'初级': 60, '中级': 50, '高级': 40, '特级': 30, '神级': 20},
    1: {'初级': 2, '中级': 2, '高级': 3, '特级': 3, '神级': 4},
    2: {'初级': 2, '中级': 3, '高级': 5, '特级': 8, '神级': 12},
    3: {'初级': 40, '中级': 30, '高级': 25, '特级': 20, '神级': 15},
}
ANIMATION = {0: 'Cook', 1: 'Waiter', 2: 'Greeter', 3: 'Cashier'}
# Roster order: GameScene.setupDefaultLayout takes sprites 2 (cook), 4-7 (waiters),
# 14 (greeter) and 22 (cashier).
STAFF = [
    (0, '张大厨', '初级'), (0, '李大厨', '初级'), (0, '王大厨', '中级'), (0, '赵大厨', '高级'),
    (1, '小美', '初级'), (1, '小丽', '初级'), (1, '小芳', '中级'), (1, '小红', '中级'),
    (1, '小兰', '高级'), (1, '小雪', '高级'), (1, '小云', '特级'), (1, '小月', '神级'),
    (2, '阿杰', '初级'), (2, '阿强', '初级'), (2, '阿明', '中级'), (2, '阿伟', '高级'),
    (2, '阿亮', '特级'),
    (3, '刘姐', '初级'), (3, '陈姐', '初级'), (3, '杨姐', '中级'), (3, '黄姐', '高级'),
    (3, '周姐', '特级'), (3, '吴姐', '神级'),
]
GUEST_KINDS = [('顾客', '男顾客', 'Guest0'), ('顾客', '女顾客', 'Guest1')]

# ---- SpecialEventRewards.load: /SpecialEventsReward.bin ----
# s8 group (random event id 0-25, money milestones 30 and 31), s8 index (the choice, from 1),
# UTF text, s32 gold, s32 gold sign (0 gain, 1 loss), s32 popularity, s32 popularity sign.
EVENT_IDS = list(range(26)) + [30, 31]


def write_indexed(name, values, write):
    """A table of one value a row: header, then per row its s8 index and the value WRITE puts out."""
    o = Out()
    o.header(len(values))
    for i, v in enumerate(values):
        o.s8(i)
        write(o, v)
    o.save(name)


def write_tables():
    o = Out()
    o.utf('Text')
    o.s32(len(TEXT))
    for t in TEXT:
        o.utf(t)
    o.save('Text.bin')

    o = Out()
    o.utf('Quest')
    o.s32(len(QUESTS))
    for i, q in enumerate(QUESTS):
        o.s32(i)
        o.s32(0)
        o.utf(q)
        o.utf('主线')
    o.save('Quest.bin')

    o = Out()
    o.utf('Catalog')
    o.s32(len(SPEAKERS))
    for s in SPEAKERS:
        o.utf(s)
        o.utf(PORTRAIT)
        o.utf('')
    o.save('Catalog.bin')

    write_indexed('Tips.bin', TIPS, Out.utf)

    o = Out()
    o.header(len(FLOORS))
    for i, (name, money, popularity, target) in enumerate(FLOORS):
        o.s8(i)
        o.utf(name)
        o.s16(money)
        o.s32(popularity)
        o.s32(target)
    o.save('RestaurantLevel.bin')

    write_indexed('IngredientsPrices.bin', INGREDIENT_PRICES, Out.s16)

    o = Out()
    o.header(len(DISHES))
    for i, (name, uses) in enumerate(DISHES):
        units = [uses.get(k, 0) for k in range(4)]
        cost = sum(u * p for u, p in zip(units, INGREDIENT_PRICES))
        price = 3 * cost + 10 + (i // 5) * 3
        learn = 50 + 25 * i
        values = [learn, learn, 2 * learn, 3 * learn, 4 * learn]
        prices = [price, price + price // 4, price + price // 2, price + 3 * price // 4, 2 * price]
        o.s8(i)
        o.utf(name)
        for v in values:
            o.s32(v)
        for p in prices:
            o.s16(p)
        o.s16(UPGRADE_SECONDS)
        o.s32(sum(values) + learn)
        for u in units:
            o.s8(u)
    o.save('Menu.bin')

    for fname, rows in (('DDesk.bin', DESKS), ('DKitchen.bin', KITCHENS), ('DCash.bin', CASHES),
                        ('DItem.bin', ITEMS), ('DWallpaper.bin', WALLPAPERS)):
        o = Out()
        o.header(len(rows))
        for i, (name, cost, slots, capacity, width, height, bonus) in enumerate(rows):
            o.s8(i)
            o.utf(name)
            o.s32(cost)
            o.s8(slots)
            if fname == 'DItem.bin':
                o.s16(capacity)
            else:
                o.s8(capacity)
            o.s8(width)
            o.s8(height)
            o.s8(bonus)
        o.save(fname)

    o = Out()
    o.header(len(STAFF) + len(GUEST_KINDS))
    for i, (kind, name, rank) in enumerate(STAFF):
        o.s8(i)
        o.utf(rank)
        o.utf(name)
        o.s8(kind)
        o.s16(SPEED[kind][rank])
        o.s16(RANK_COST[rank])
        o.utf(ANIMATION[kind])
    for j, (label, name, animation) in enumerate(GUEST_KINDS):
        o.s8(len(STAFF) + j)
        o.utf(label)
        o.utf(name)
        o.s8(4)
        o.s16(1)
        o.s16(0)
        o.utf(animation)
    o.s32(len(STAFF))
    for i, (kind, name, rank) in enumerate(STAFF):
        o.s16(i)
        o.s8(kind)
    o.save('Staff.bin')

    o = Out()
    o.header(len(GUEST_KINDS))
    for j in range(len(GUEST_KINDS)):
        o.s32(j)
        o.s32(len(STAFF) + j)
    o.save('Guest.bin')

    o = Out()
    o.header(2 * len(EVENT_IDS))
    for g in EVENT_IDS:
        big = g >= 30
        gold = 1000 if big else 50 + 10 * g
        o.s8(g)
        o.s8(1)
        o.utf('你的决定让餐厅多了一笔收入。')
        o.s32(gold)
        o.s32(0)
        o.s32(0)
        o.s32(0)
        o.s8(g)
        o.s8(2)
        o.utf('你花钱招待了客人，餐厅的人气上升了。')
        o.s32(gold // 2)
        o.s32(1)
        o.s32(20 if big else 2 + g % 4)
        o.s32(0)
    o.save('SpecialEventsReward.bin')


if __name__ == '__main__':
    write_tables()
