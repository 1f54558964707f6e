#!/usr/bin/env python3
"""Writes the game's scripts (/NAME.sc) into src/main/resources.

ScriptManager.load reads each one (big-endian DataInputStream, modified-UTF-8 strings):
  s16 N; N lines of { s16 cmd; [s32 sCount if CommandTable says -1]; [s32 iCount if -1];
                      sCount UTF; iCount s32 }
  s16 n symbols { UTF name; s8 type; s16 default }
  s16 n globals { UTF key; s32 value }      (also put into GameState.cache)
  s16 n locals  { UTF key; s32 value }
A script stops once pc reaches N-1, so the assembler appends a last, never-run line; the label
END names it. Run from anywhere: python3 tools/mkscripts.py
"""
import os
import re

from mktables import Out   # the DataOutputStream writer (tools/mktables.py, same folder)

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')

# name: (number, string count, int count) as in CommandTable.java; -1: the count is in the file.
COMMANDS = {
    'set': (0, 1, 1),          # global variable := value (created in GameState.cache if absent)
    'jne': (1, 1, 2),          # jump to line unless var == value
    'jle': (2, 1, 2),          # jump if var <= value
    'jge': (3, 1, 2),          # jump if var >= value
    'calc': (4, -1, 0),        # target := postfix expression of numbers and names
    'talk': (9, 1, 2),         # text box: speaker (catalog row), portrait part; waits for fire
    'closetalk': (10, 0, 0),
    'credits': (11, 2, 0),     # scrolling credits: image ('' none), text; waits until done
    'endcredits': (12, 0, 0),
    'wait': (13, 0, 1),        # 50 per step
    'goto': (14, 0, 1),
    'menu': (15, -1, 0),       # choice menu: prompt, options; the choice goes to "choice" (from 0)
    'closemenu': (16, 0, 0),
    'banner': (17, 3, 0),      # HUD banner: text, name, right label
    'closebanner': (18, 0, 0),
    'waitkey': (19, 0, -1),    # wait for one of the key codes (none: any key) -> "input"
    'takequest': (20, 0, 1),
    'finishquest': (21, 0, 1),
    'fight': (23, 0, 3),
    'spawn': (24, 1, 8),
    'nop26': (26, 0, 2),
    'changemap': (27, 1, 2),
    'random': (30, 1, 2),      # var := random in [min, max]
    'savefree': (33, 0, 0),     # save into every empty slot
    'loadgame': (34, 0, 1),
    'message': (35, 1, 1),     # queued message; 1: it waits for a key
    'music': (40, 1, 1),       # play /name.mid, loop count (-1 endless)
    'stopmusic': (41, 0, 0),
    'nop44': (44, 0, 2),
    'presskey': (45, 0, 1),
    'dropquest': (47, 0, 1),
    'async': (49, 0, 1),       # 1: run on during boxes and run lines back to back; 0: neither
    'nop50': (50, 0, 3),
    'end': (52, 0, 0),
    'gamecomplete': (54, 0, 0),
    'todo': (55, 0, 0),
    'gameover': (56, 0, 0),
    'pausegame': (58, 0, 1),
    'local': (60, 1, 1),       # script-local variable := value
    'push': (61, 1, 0),        # push a number or a variable's value
    'pop': (62, 1, 0),         # pop into a new local
    'return': (63, 0, 0),      # leave the scope, pop the return line; empty stack: end the script
    'scope': (66, 0, 0),       # begin a scope for a subroutine's locals
    'unset': (67, 1, 0),       # remove a global variable
    'shake': (68, 0, 2),       # ticks (doubled), mode
    'flash': (69, 2, 1),       # ticks (doubled); two hex colours, alternating
    'ext': (71, -1, 1),        # game hook: element, its string arguments
    'view': (72, 0, 4),        # letterbox: left, top, right, bottom in % of the screen
    'jeq': (73, 1, 2),         # jump if var == value
    'jlt': (76, 1, 2),         # jump if var < value
    'jgt': (77, 1, 2),         # jump if var > value
}

# Catalog.bin rows (tools/mktables.py SPEAKERS): the speaker of a text box
SHOPKEEPER, SECRETARY, COOK, WAITER, GREETER, CASHIER, GUEST, CRITIC, SUPPLIER, TAXMAN, \
    INSPECTOR, REPORTER, TYCOON, STAR, TRAMP, REGULAR, NARRATOR, SYSTEM = range(18)
# Quest.bin rows: one goal per floor
QUEST_FLOOR = ['一楼目标', '二楼目标', '三楼目标', '四楼目标', '五楼目标', '六楼目标']
# Text.bin rows: counters scripts can read and change
COUPON, GIFT, LETTER, RECIPE = '优惠券', '礼品', '推荐信', '神秘食谱'
# variables every script sees: SystemVarNames ("money" is the gold balance), ResultVarNames
MONEY, COUNT, CHOICE, INPUT = 'money', 'count', 'choice', 'input'

# ext elements (ScriptManager case 71)
EXT_TIMER, EXT_MAP, EXT_BAG, EXT_CHAT, EXT_CARD, EXT_TASK, EXT_AUTO, EXT_SHOP = 0, 2, 3, 4, 5, 6, 7, 8
EXT_OPEN_INGREDIENTS, EXT_OPEN_STAFF, EXT_OPEN_FURNITURE, EXT_OPEN_DISHES = 9, 10, 11, 12
EXT_MAIL, EXT_HELP, EXT_ADD = 14, 16, 18

COLOR_CODES = 'DBWRGY'   # ColorTable.codes: any of these letters in a text changes the colour


class Label:
    def __init__(self, name):
        self.name = name


def L(name):
    """Marks the next line as NAME."""
    return Label(name)


class At:
    """A reference to a label, resolved to its line number."""
    def __init__(self, name):
        self.name = name


def _t(name):
    return At(name) if isinstance(name, str) else name


# ---- one helper per command, in the order the game's scripts use them ----
def set_(var, value): return ('set', [var], [value])
def jne(var, value, to): return ('jne', [var], [value, _t(to)])
def jle(var, value, to): return ('jle', [var], [value, _t(to)])
def jge(var, value, to): return ('jge', [var], [value, _t(to)])
def jeq(var, value, to): return ('jeq', [var], [value, _t(to)])
def jlt(var, value, to): return ('jlt', [var], [value, _t(to)])
def jgt(var, value, to): return ('jgt', [var], [value, _t(to)])
def calc(target, *postfix): return ('calc', [target] + [str(t) for t in postfix], [])
def goto(to): return ('goto', [], [_t(to)])
def wait(n): return ('wait', [], [n])


def talk(speaker, text, part=0):
    # Speaker 16 gets its text as given, every other speaker a 'D' (default colour) in front.
    return ('talk', ['D' + text if speaker == NARRATOR else text], [speaker, part])


def menu(prompt, *options): return ('menu', [prompt] + list(options), [])
def banner(text, name, right): return ('banner', ['Y' + text, name, right], [])   # yellow text
def closebanner(): return ('closebanner', [], [])
def waitkey(*keys): return ('waitkey', [], list(keys))
def credits(text, image=''): return ('credits', [image, text], [])
def takequest(i): return ('takequest', [], [i])
def finishquest(i): return ('finishquest', [], [i])
def random_(var, lo, hi): return ('random', [var], [lo, hi])
def message(text, wait_key=False): return ('message', [text], [1 if wait_key else 0])
def music(name, loops): return ('music', [name], [loops])
def stopmusic(): return ('stopmusic', [], [])
def async_(on): return ('async', [], [1 if on else 0])
def local(var, value): return ('local', [var], [value])
def push(value): return ('push', [str(value)], [])                 # a number or a variable
def push_return(to): return ('push', [_t(to)], [])                  # the line a return goes to
def pop(var): return ('pop', [var], [])
def return_(): return ('return', [], [])
def scope(): return ('scope', [], [])
def unset(var): return ('unset', [var], [])
def shake(ticks, mode): return ('shake', [], [ticks, mode])
def flash(ticks, color_a, color_b): return ('flash', [color_a, color_b], [ticks])
def ext(element, *args): return ('ext', [str(a) for a in args], [element])
def view(left, top, right, bottom): return ('view', [], [left, top, right, bottom])
def gamecomplete(): return ('gamecomplete', [], [])


# ---------------------------------------------------------------------------------------------
# The demo: a new game opens the finished sixth floor (GameState.demoMode, GameMap.loadMap).
# S01 runs at once; S02, S03, S06 and S07 run in turn, each when the 30 s timer that the one
# before armed fires (Event type 11). The keys 1, 3, 7 and 9 stay shut until a script opens them.
# S04 runs when the kitchen's cook places are all filled (HireScreen).
# ---------------------------------------------------------------------------------------------
SCRIPTS = {}

SCRIPTS['S01'] = [
    view(0, 10, 100, 90),
    talk(SECRETARY, '店长，欢迎来到美食大楼！这是一家已经装修完毕、员工齐全的六层餐厅。'
                    '在经营自己的小店之前，先在这里体验一下完整的营业流程吧。'),
    talk(SECRETARY, '客人会自己进门、入座、点菜；厨师做菜，服务员上菜，客人吃完后到收银台结账。'
                    '体验期间金币充足，各项功能会陆续开放。'),
    view(0, 0, 100, 100),
    banner('体验营业开始了，请留意屏幕上的提示。', '秘书', '按任意键'),
    waitkey(),
    closebanner(),
    ext(EXT_TIMER, 'T'),
]


def opens(text, notice, *elements):
    """A demo step: the secretary tells what opens, the ELEMENTS' locks come off, a notice says so,
    and the 30 s timer is armed for the next step."""
    return [talk(SECRETARY, text)] + [ext(e, 'F') for e in elements] + [message(notice), ext(EXT_TIMER, 'T')]


SCRIPTS['S02'] = opens('厨师做菜要用食材。现在为您开放食材采购：按1键，选好食材和数量就能购买。',
                       '1键：采购食材，已开放', EXT_CARD)

# EXT_BAG and EXT_CHAT: the furniture shop and the staff screen no longer hold the player in
SCRIPTS['S03'] = opens('桌椅、厨房和收银台都可以自己添置和摆放：按3键打开家具商店。'
                       '员工也可以增减：按7键雇佣或解雇员工。',
                       '3键：家具商店，7键：雇佣员工，已开放', EXT_TASK, EXT_MAIL, EXT_BAG, EXT_CHAT)

SCRIPTS['S04'] = [
    talk(COOK, '后厨的厨师已经全部到位，出菜速度会快很多！'),
    message('厨师已经招满'),
]

SCRIPTS['S06'] = opens('菜品等级越高，卖价越高。按9键可以学习新菜品，或者升级已有的菜品。',
                       '9键：菜品，已开放', EXT_HELP)

# The demo's goal is 6000000 gold and 6000 popularity; this script brings both up to it, and the
# goal screen then takes the player to floor 0 of a real game.
SCRIPTS['S07'] = [
    talk(SECRETARY, '体验时间到！美食大楼今天的营业额和人气都很不错。'),
    talk(SECRETARY, '接下来，您将从一楼的小餐馆开始，亲手打造属于自己的美食大楼。加油！'),
    jge(MONEY, 6000000, 'FULL'),
    set_(MONEY, 6000000),
    L('FULL'),
    ext(EXT_ADD, 1, 6000),
]

# ---------------------------------------------------------------------------------------------
# Floor 0: S10 runs as soon as the floor is shown (the loading screen runs type-1 events), before
# the set-up guide (TutorialScene), so it only greets and says what comes. After the guide, buying
# 100 units runs S11 (ShopMenu), learning a fifth dish runs S12 and a dish at full level runs S13
# (GameScene). While a step is open, the script raises a guide flag:
# purchaseRequired (leaving the ingredient shop and timed or instant upgrades refused) until a dish is
# learned, instantUpgradeRequired (learning and timed upgrades refused) until a dish is at full level, and
# tutorialLocked (leaving the dish menu refused) while both dish steps are open.
# ---------------------------------------------------------------------------------------------
SCRIPTS['S10'] = [
    takequest(0),
    talk(SECRETARY, '店长，这就是您自己的小餐馆了！开张之前，先买好厨房、收银台和桌椅，再雇好员工。'),
    talk(SECRETARY, '开始营业以后，记得按1键采购食材，买够一百份。'),
    ext(EXT_SHOP, 'T'),
]

SCRIPTS['S11'] = [
    talk(SECRETARY, '食材充足了！不过客人越来越多，只有几道家常菜可不够。'),
    talk(SECRETARY, '在菜品菜单里选一道还没学会的菜，把它学会吧。'),
    ext(EXT_MAP, 'F'),
    ext(EXT_CHAT, 'T'),
    ext(EXT_OPEN_DISHES, 0),
]

SCRIPTS['S12'] = [
    talk(COOK, '新菜学会了！菜品等级越高，卖价就越高。'),
    talk(SECRETARY, '升级菜品要花时间，也可以直接花金币瞬间升到满级。试着把一道菜瞬间升到满级吧。'),
    ext(EXT_SHOP, 'F'),
    ext(EXT_MAP, 'T'),
    ext(EXT_OPEN_DISHES, 0),
]

SCRIPTS['S13'] = [
    talk(COOK, '满级的招牌菜！客人们一定会喜欢。'),
    talk(SECRETARY, '新手指引到此结束。按#键可以查看每层楼的目标，金币和人气都达标，就能开张二楼。祝生意兴隆！'),
    ext(EXT_MAP, 'F'),
    ext(EXT_CHAT, 'F'),
    message('新手指引完成', True),
]

# Floor 1: S20 when its first day starts, S23 when its goal is met (automatic advance is off on
# floor 1, so the script turns it on and the goal screen follows).
SCRIPTS['S20'] = [
    jne(QUEST_FLOOR[0], 1, 'TAKE'),
    finishquest(0),
    L('TAKE'),
    takequest(1),
    talk(SECRETARY, '恭喜店长，餐厅扩建到了二楼！二楼的客人更多，也更挑剔。'),
    talk(SECRETARY, '等二楼的目标达成了，我们好好庆祝一下。'),
]

SCRIPTS['S23'] = [
    flash(3, 'FFFFFF', 'FFD700'),
    wait(500),
    talk(SECRETARY, '二楼的目标达成了！营业额和人气都上了一个台阶。'),
    finishquest(1),
    talk(SHOPKEEPER, '大家辛苦了，我们继续向三楼进发！'),
    ext(EXT_AUTO, 'T'),
]

# Floor 5, the last: S60 when its first day starts, S61 when its goal is met (the ending).
SCRIPTS['S60'] = [
    takequest(5),
    banner('美食大楼六楼开张！', '秘书', '最后一层'),
    wait(1500),
    closebanner(),
    talk(SECRETARY, '这是美食大楼的最后一层。达成六楼的目标，美食大楼就名扬全城了！'),
]

# The food association pays a prize for each floor: (floor + 1) x 1000, added up by a subroutine.
SCRIPTS['S61'] = [
    view(0, 12, 100, 88),
    talk(SECRETARY, '店长，六楼的目标也达成了！从一楼的小餐馆到今天的美食大楼，全城的人都知道了我们的名字。'
                    '厨师、服务员、接待员和收银员，每个人都功不可没。'),
    finishquest(5),
    talk(SHOPKEEPER, '这一切都离不开大家的努力，谢谢你们！'),
    set_('award', 0),
    local('floor', 0),
    L('LOOP'),
    push_return('AFTER'),
    push('floor'),
    goto('PRIZE'),
    L('AFTER'),
    calc('floor', 'floor', 1, '+'),
    jlt('floor', 6, 'LOOP'),
    talk(CRITIC, '美食协会为美食大楼的每一层都颁发了奖金，一共[award]金币！'),
    calc(MONEY, MONEY, 'award', '+'),
    unset('award'),
    music('MainMusic', 1),
    credits('美食大楼　　策划：美食大楼工作室　　程序：美食大楼工作室　　美术：美食大楼工作室　　'
            '音乐：美食大楼工作室　　感谢您的游玩！'),
    stopmusic(),
    gamecomplete(),
    view(0, 0, 100, 100),
    ext(EXT_AUTO, 'T'),
    goto('END'),
    L('PRIZE'),
    scope(),
    pop('f'),
    local('prize', 0),
    calc('prize', 'f', 1, '+', 1000, '*'),
    calc('award', 'award', 'prize', '+'),
    return_(),
]


# ---------------------------------------------------------------------------------------------
# Random events (/Events00../Events25, one every 90 s of a business day) and the money
# milestones (/Events30 at 40000 gold, /Events31 at 60000). Each tells its story and asks a
# question with two answers; the answer's reward is row (event, answer) of
# /SpecialEventsReward.bin (tools/mktables.py): 1 earns gold, 2 spends gold for popularity.
# Every tenth event handled gets a word of praise ("count").
# ---------------------------------------------------------------------------------------------
def event(speaker, story, prompt, earn, spend, before=(), after=()):
    return (list(before) + [talk(speaker, story), menu(prompt, earn, spend)] + list(after)
            + [calc(COUNT, COUNT, 1, '+'),
               jne(COUNT, 10, 'END'),
               message('已经处理了十件突发事件，员工们越来越有经验了！')])


EVENTS = {
    0: event(CRITIC, '一位美食评论家悄悄走进餐厅，点了一桌招牌菜。', '要怎么招待他？', '照常收费', '免单招待'),
    1: event(REGULAR, '老顾客今天过生日，想在店里办个小聚会。', '怎么安排？', '收取包场费', '送上生日蛋糕',
             after=[jne(CHOICE, 1, 'DONE'), calc(GIFT, GIFT, 1, '+'), message('老顾客回赠了一份礼品'),
                    L('DONE')]),
    2: event(SUPPLIER, '供货商多送来一批新鲜食材，说是答谢店长平时的照顾。', '这批食材怎么处理？', '转手卖掉',
             '做成免费试吃'),
    3: event(REPORTER, '报社记者想写一篇关于本店的专题报道。', '怎么配合采访？', '收取广告费', '请记者品尝招牌菜',
             after=[jne(CHOICE, 1, 'DONE'), calc(LETTER, LETTER, 1, '+'), message('记者留下了一封推荐信'),
                    L('DONE')]),
    4: event(TYCOON, '一位富商想包下整个餐厅宴请客户。', '接不接这单生意？', '接下包场', '婉拒，给排队的客人送小菜'),
    5: event(STAR, '我就随便吃点，千万别声张哦。', '大明星来了，怎么招待？', '收取签名合影费', '请明星免费用餐',
             before=[flash(2, 'FFFFFF', 'FFFFFF'), banner('大明星光临本店，门外挤满了记者！', '记者', '号外'),
                     wait(1000), closebanner()]),
    6: event(TRAMP, '一位流浪汉在门口徘徊，看起来饿坏了。', '要帮帮他吗？', '请他帮忙揽客', '送他一份热饭'),
    7: event(INSPECTOR, '卫生检查员突然来访，要检查后厨的卫生。', '怎么应对？', '照常营业', '停业大扫除'),
    8: event(TAXMAN, '税务员上门核对本月的账目。', '怎么处理？', '申请小店减税', '捐款给慈善基金'),
    9: event(COOK, '厨师琢磨出了一道新菜，想请店长拿个主意。', '新菜怎么推出？', '定高价出售', '请客人免费试吃'),
    10: event(WAITER, '哎呀！服务员手一滑，打碎了一摞盘子，吓到了客人。', '怎么处理？', '申请保险理赔',
              '给受惊的客人送甜点', before=[shake(3, 0)]),
    11: event(NARRATOR, '餐厅突然停电了，店里一片漆黑。', '停电了，怎么办？', '办一场收费的烛光晚餐', '给客人免单道歉',
              before=[stopmusic(), flash(10, '000000', '000000'), wait(1000)]),
    12: event(NARRATOR, '外面下起了大雨，不少路人躲进店里避雨。', '怎么对待避雨的路人？', '顺便卖雨伞',
              '免费借伞和热茶'),
    13: event(SECRETARY, '城里要举办美食节，主办方邀请本店参加。', '怎么参加？', '摆摊卖小吃', '赞助美食节'),
    14: event(GREETER, '接待员拉来了一个旅行团，三十多位游客正在门口等着。', '怎么接待？', '收取团餐费', '给游客打折'),
    15: event(CASHIER, '收银员发现收到了一张假钞。', '怎么处理？', '报警追回损失', '安抚客人，不再追究'),
    16: event(GUEST, '这道菜也太咸了吧！', '客人在抱怨，怎么回应？', '解释这是本店特色', '重做一份并道歉'),
    17: event(NARRATOR, '地面一阵晃动，是一场小地震！好在没有人受伤。', '客人们惊魂未定。', '推出压惊套餐',
              '免费提供茶水', before=[shake(15, 1), wait(1500)]),
    # the draw waits for a key, which needs one line a step: async 0
    18: event(SHOPKEEPER, '运气不错，抽中了[prize]张优惠券！', '优惠券怎么用？', '卖给老顾客', '留着送给客人',
              before=[async_(False), banner('商场抽奖活动开始了！', '店长', '按任意键抽奖'), waitkey(),
                      closebanner(), local('prize', 0), random_('prize', 1, 3),
                      calc(COUPON, COUPON, 'prize', '+')],
              after=[jne(CHOICE, 0, 'KEEP'), calc(COUPON, COUPON, 'prize', '-'), L('KEEP')]),
    19: event(GUEST, '老板，我想在您店里向女朋友求婚，能帮帮忙吗？', '怎么帮忙？', '提供求婚套餐', '免费布置场地'),
    20: event(REGULAR, '店长的老同学路过，进来叙叙旧。', '怎么招待老同学？', '请他介绍生意', '请他吃顿好的'),
    21: event(REPORTER, '一位网红来店里直播探店。', '怎么合作？', '收取推广费', '免费招待'),
    22: event(SUPPLIER, '下个月起，食材要涨价了。', '菜价要跟着涨吗？', '菜品涨价', '价格不变'),
    23: event(TRAMP, '我没钱付饭钱，就用这本祖传的神秘食谱抵吧。', '这本食谱怎么处理？', '卖给收藏家',
              '做成新菜请大家品尝', before=[calc(RECIPE, RECIPE, 1, '+')],
              after=[jne(CHOICE, 0, 'KEEP'), calc(RECIPE, RECIPE, 1, '-'), L('KEEP'),
                     jne(RECIPE, 3, 'DONE'), message('三本神秘食谱凑齐了，厨师说能研究出一桌大菜'), L('DONE')]),
    24: event(SECRETARY, '慈善机构想借餐厅办一场慈善晚宴。', '怎么合作？', '收取场地费', '捐出当天收入'),
    25: event(SHOPKEEPER, '节日到了！店里张灯结彩，响起了欢快的音乐。', '节日怎么促销？', '推出节日套餐', '全场打折',
              before=[flash(5, 'FFD700', 'FF4500'), music('MainMusic', -1)]),
    30: event(TYCOON, '听说贵店生意兴隆，我想投资入股。', '要接受投资吗？', '接受投资', '举办庆功宴',
              before=[flash(3, 'FFD700', 'FFFFFF'), banner('金币突破四万！', '秘书', '恭喜'), wait(1000),
                      closebanner()]),
    31: event(REPORTER, '本报想把贵店评为年度最受欢迎餐厅。', '要怎么庆祝？', '接受报社赞助', '请全城市民喝茶',
              before=[shake(5, 0), flash(3, 'FFD700', 'FFFFFF'), banner('金币突破六万！', '秘书', '恭喜'),
                      wait(1000), closebanner()]),
}
for n, lines in EVENTS.items():
    SCRIPTS['Events%02d' % n] = lines


# ---- assembler ----
GLOBAL_NAMES = ['flag', MONEY, COUNT, 'zero', INPUT, 'fightResult', CHOICE]   # made by initDefaults


def check_text(name, op, strings, globals_, locals_):
    """Texts may hold no colour-code letter beyond the leading code the helpers put there.
    A "[name]" is replaced by a variable's value: a message sees only global variables, a text
    box or banner also the script's own."""
    shown = {'talk': [0], 'menu': range(len(strings)), 'banner': [0, 1, 2], 'message': [0],
             'credits': [1]}.get(op, [])
    for i in shown:
        s = strings[i]
        body = s[1:] if (op == 'banner' and i == 0) or (op == 'talk' and s[:1] == 'D') else s
        bad = [c for c in body if c in COLOR_CODES]
        assert not bad, '%s: colour code %r in %r' % (name, bad, s)
        for key in re.findall(r'\[([^\]]*)\]', s):
            known = globals_ if op == 'message' else globals_ + locals_
            assert key in known, '%s: [%s] is no variable here' % (name, key)


def assemble(name, items):
    lines, labels = [], {}
    for it in items:
        if isinstance(it, Label):
            labels[it.name] = len(lines)
        else:
            lines.append(it)
    lines.append(('end', [], []))            # the last line is never run
    labels['END'] = len(lines) - 1

    def res(v):
        return labels[v.name] if isinstance(v, At) else v

    globals_ = GLOBAL_NAMES + [s[0] for op, s, i in lines if op == 'set']
    locals_ = [s[0] for op, s, i in lines if op in ('local', 'random', 'pop')]
    names = []
    o = Out()
    o.s16(len(lines))
    for op, strings, ints in lines:
        num, sc, ic = COMMANDS[op]
        strings = [str(res(s)) if isinstance(s, At) else s for s in strings]
        ints = [res(i) for i in ints]
        assert sc in (-1, len(strings)) and ic in (-1, len(ints)), (name, op, strings, ints)
        check_text(name, op, strings, globals_, locals_)
        if op in ('set', 'local', 'random', 'pop'):
            names.append(strings[0])
        o.s16(num)
        if sc == -1:
            o.s32(len(strings))
        if ic == -1:
            o.s32(len(ints))
        for s in strings:
            o.utf(s)
        for i in ints:
            o.s32(i)
    # symbols: the variables this script assigns (type 0: int, default 0)
    names = [n for i, n in enumerate(names) if n not in names[:i]]
    o.s16(len(names))
    for n in names:
        o.utf(n)
        o.s8(0)
        o.s16(0)
    o.s16(0)                                  # globals
    o.s16(0)                                  # locals
    return bytes(o.b)


def write_scripts():
    for name in sorted(SCRIPTS):
        with open(os.path.join(OUT, name + '.sc'), 'wb') as f:
            f.write(assemble(name, SCRIPTS[name]))


if __name__ == '__main__':
    write_scripts()
