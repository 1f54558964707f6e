#!/usr/bin/env python3
"""Writes the sprites (.bin) and images (.png, and .p/.i pairs) into src/main/resources.

Plain placeholder art: filled rectangles, outlines, triangles and text elements, so that a player
can see what is where. Every file is rebuilt the same way on each run (no randomness, no dates).
Run from anywhere, after tools/mktables.py (the decoration sprites take their variant count and
footprints from the D*.bin tables it writes): python3 tools/mksprites.py

Sprite .bin layout, as SpriteAtlas/DrawElement/SpriteFrame/WeightedPicker read it (big-endian):
  s8 I; I x UTF image name
  s16 E; E x element: s8 kind; 0: s16 srcX,srcY,w,h, s8 image | 1-3: s32 rgb, s16 w,h
                              | 4-9: s32 rgb, s16 w,h,ex,ey | 10: s32 rgb, UTF text, s32 anchor
  s16 P; P x part: s16 n; n x (s16 element, s16 dx, s16 dy, s8 transform);
                   s8 b; b x (s16 colour index, s16 x, s16 y, s16 w, s16 h)   (the boxes)
  s16 A; A x action: s8 (unused); s16 k; k x (s16 part, s16 duration in ms)
Animation.advance adds 50 ms per update, so a duration of 500 shows a frame for 10 updates.

The index layout of each sprite (which part, box and action each reader asks for) is written
next to each builder below.
"""
import os
import struct
import zlib

ROOT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..')
OUT = os.path.join(ROOT, 'src', 'main', 'resources')

# Graphics anchors
TL, TH, TR, BL, BH, BR = 20, 17, 24, 36, 33, 40

# colours
BLACK = 0x000000
WHITE = 0xFFFFFF
CREAM = 0xF4E4C0
PAPER = 0xFFF6E0
BROWN = 0x8B5A2B
DARK = 0x391511          # TextRenderer.drawPanel's fill
NAVY = 0x203050
GOLD = 0xFFD040
YELLOW = 0xFFE060
RED = 0xE03020
GREEN = 0x30C040
BLUE = 0x4080E0
GREY = 0x808080
PINK = 0xF080B0


def s8(v):
    return struct.pack('>b', v)


def s16(v):
    return struct.pack('>h', v)


def s32(v):
    if v > 0x7FFFFFFF:
        v -= 1 << 32
    return struct.pack('>i', v)


def utf(s):
    # DataOutputStream.writeUTF: modified UTF-8 (no NUL or supplementary characters used here)
    data = s.encode('utf-8')
    assert '\0' not in s and all(ord(c) < 0x10000 for c in s)
    return struct.pack('>H', len(data)) + data


# ------------------------------------------------------------------------------------ sprites
class Sprite:
    def __init__(self, name):
        self.name = name
        self.images = []
        self.elems = []
        self.index = {}
        self.parts = {}
        self.actions = {}

    def _el(self, data):
        if data not in self.index:
            self.index[data] = len(self.elems)
            self.elems.append(data)
        return self.index[data]

    # Each shape returns one piece (element, dx, dy); elements hold only sizes, so they are shared.
    def fill(self, c, x, y, w, h):
        return (self._el(s8(3) + s32(c) + s16(w) + s16(h)), x, y)

    def rect(self, c, x, y, w, h):
        return (self._el(s8(2) + s32(c) + s16(w) + s16(h)), x, y)

    def line(self, c, x1, y1, x2, y2):
        return (self._el(s8(1) + s32(c) + s16(x2 - x1) + s16(y2 - y1)), x1, y1)

    def tri(self, c, a, b, d):
        (x1, y1), (x2, y2), (x3, y3) = a, b, d
        return (self._el(s8(5) + s32(c) + s16(x2 - x1) + s16(y2 - y1) + s16(x3 - x1) + s16(y3 - y1)), x1, y1)

    def disc(self, c, x, y, w, h):
        return (self._el(s8(7) + s32(c) + s16(w) + s16(h) + s16(0) + s16(360)), x, y)

    def ring(self, c, x, y, w, h):
        return (self._el(s8(6) + s32(c) + s16(w) + s16(h) + s16(0) + s16(360)), x, y)

    def rfill(self, c, x, y, w, h, r=6):
        return (self._el(s8(9) + s32(c) + s16(w) + s16(h) + s16(r) + s16(r)), x, y)

    def text(self, c, s, x, y, anchor=TH):
        return (self._el(s8(10) + s32(c) + utf(s) + s32(anchor)), x, y)

    def quad(self, c, a, b, d, e):
        return [self.tri(c, a, b, d), self.tri(c, a, d, e)]

    def panel(self, x, y, w, h, c=CREAM, border=BROWN):
        return [self.fill(c, x, y, w, h), self.rect(border, x, y, w - 1, h - 1),
                self.rect(border, x + 2, y + 2, w - 5, h - 5)]

    def tabs(self, names, current, x0, y, step, w):
        """A row of tabs from X0, STEP apart, W wide; tab CURRENT stands out."""
        p = []
        for i, name in enumerate(names):
            x = x0 + i * step
            p += [self.fill(YELLOW if i == current else CREAM, x, y, w, 16), self.rect(BROWN, x, y, w - 1, 15),
                  self.text(RED if i == current else BLACK, name, x + w // 2, y + 1, TH)]
        return p

    def softkeys(self, left, right):
        p = []
        if left:
            p += [self.fill(DARK, -104, 88, 40, 16), self.text(WHITE, left, -102, 104, BL)]
        if right:
            p += [self.fill(DARK, 64, 88, 40, 16), self.text(WHITE, right, 102, 104, BR)]
        return p

    def part(self, i, pieces=(), boxes=()):
        assert i not in self.parts, (self.name, i)
        self.parts[i] = (list(pieces), list(boxes))

    def action(self, i, frames):
        assert i not in self.actions, (self.name, i)
        self.actions[i] = list(frames)

    def data(self):
        nparts = max(self.parts) + 1 if self.parts else 0
        nact = max(self.actions) + 1 if self.actions else 0
        b = bytearray(s8(len(self.images)))
        for n in self.images:
            b += utf(n)
        b += s16(len(self.elems))
        for e in self.elems:
            b += e
        b += s16(nparts)
        for i in range(nparts):
            pieces, boxes = self.parts.get(i, ([], []))
            b += s16(len(pieces))
            for (e, dx, dy) in pieces:
                b += s16(e) + s16(dx) + s16(dy) + s8(0)
            assert len(boxes) < 128
            b += s8(len(boxes))
            for bx in boxes:
                x, y, w, h = bx
                b += s16(i % 4) + s16(x) + s16(y) + s16(w) + s16(h)
        b += s16(nact)
        for i in range(nact):
            frames = self.actions[i] if i in self.actions else [(self.empty_part(), 1000)]
            b += s8(0) + s16(len(frames))
            for (p, d) in frames:
                assert 0 <= p < nparts, (self.name, i, p)
                b += s16(p) + s16(d)
        return bytes(b)

    def empty_part(self):
        for i in sorted(self.parts):
            if not self.parts[i][0]:
                return i
        raise ValueError(self.name + ': no empty part for a missing action')

    def save(self):
        with open(os.path.join(OUT, self.name + '.bin'), 'wb') as f:
            f.write(self.data())


Z = (0, 0, 0, 0)   # a box nobody reads, kept so later indexes line up


# ------------------------------------------------------------------------------------ U00
def u00():
    """Loading screen (GameScreen.initLoading2 / draw).
    part 0: whole screen; boxes 0 percentage digits, 1 bar (the fill is clipped to it),
            2 tip text box.  part 1: bar fill, drawn at the top of the visible fill.
    action 0: shown at 100 %: 'press any key', blinking (parts 2 and 3)."""
    s = Sprite('U00')
    bar = (-12, -76, 24, 64)
    p = [s.fill(NAVY, -104, -104, 208, 208), s.text(WHITE, '正在载入', 0, -100, TH),
         s.fill(BLACK, bar[0] - 2, bar[1] - 2, bar[2] + 4, bar[3] + 4),
         s.rect(GOLD, bar[0] - 3, bar[1] - 3, bar[2] + 5, bar[3] + 5),
         s.rect(GOLD, -100, 18, 199, 82), s.text(GOLD, '小提示', -96, 20, TL)]
    s.part(0, p, [(-7, -6, 14, 10), bar, (-96, 36, 192, 62)])
    s.part(1, [s.fill(GREEN, 0, 0, bar[2], bar[3]), s.fill(0x80F080, 2, 0, 4, bar[3])])
    s.part(2, [s.text(YELLOW, '按任意键继续', 0, -8, TH)])
    s.part(3, [])
    s.action(0, [(2, 500), (3, 300)])
    return s


# ------------------------------------------------------------------------------------ U01
OPTIONS = ['食材', '装饰', '员工', '菜谱', '目标', '营业']


def u01():
    """In-game UI (GameScene, TutorialScene, GameScreen's choice menu, GameState.bank).
    part 0  HUD; boxes 0 gold, 1 clock, 4 origin of the operation bar (part 1), 6 countdown icon,
            7 floor badge, 8/9/10/11 edge arrows up/right/down/left, 12 'closed' sign, 13 countdown,
            14/15 soft keys of the facility menu (parts 12/13), 16 popularity (right-aligned)
    part 1  operation bar, drawn at box 4; boxes 0-5 the six options, relative to the bar
    part 2  day summary; boxes 0-5 popularity, salaries, ingredients bought, expense, takings,
            profit
    part 3  debt prompt; box 1 its text      part 4  text panel; box 0 its text (tutorial, events,
    goal reached)   part 5  choice menu; box 0 prompt, boxes 1-4 options
    part 6  'open tomorrow?'; box 0 sign, boxes 2/3 yes/no   part 7 yes/no labels  part 8 marker
    parts 12/13 soft keys of the facility menu   parts 17-21 highlighted options 0-4
    part 32 countdown icon   parts 37-42 floor badges   part 43 endless badge
    part 44 tutorial summary; boxes 0 gold, 1 popularity
    part 57 highlighted 'open', 58 'close' over option 5, 59 highlighted 'close'
    actions 0 idle, 1-4 edge arrows up/left/down/right, 5 the sun of part 6,
            7 'closed' sign, 8/9 operation bar opening/closing (played once)"""
    s = Sprite('U01')
    E = 9
    s.part(E, [])
    # part 0: HUD
    p = [s.fill(DARK, -104, -104, 208, 14),
         s.disc(GOLD, -103, -102, 9, 9), s.ring(WHITE, -26, -102, 9, 9),
         s.line(WHITE, -22, -98, -22, -101), s.line(WHITE, -22, -98, -19, -98),
         s.disc(PINK, 94, -102, 9, 9)]
    p += s.softkeys('系统', '操作')
    boxes = [(-92, -102, 56, 10), (-14, -102, 40, 10), Z, Z, (-104, 60, 208, 28), Z,
             (-102, -88, 10, 10), (62, -88, 40, 14), (-4, -72, 8, 8), (94, -4, 8, 8),
             (-4, 78, 8, 8), (-102, -4, 8, 8), (-40, -88, 40, 14), (-90, -87, 40, 10),
             (-102, 90, 40, 14), (62, 90, 40, 14), (40, -102, 52, 10)]
    s.part(0, p, boxes)
    # part 1: operation bar (relative to HUD box 4), part 10 its title strip
    ob = [(2 + i * 34, 4, 32, 20) for i in range(6)]
    p = [s.fill(DARK, 0, 0, 208, 28), s.rect(GOLD, 0, 0, 207, 27)]
    for (x, y, w, h), label in zip(ob, OPTIONS):
        p += [s.fill(CREAM, x, y, w, h), s.text(BLACK, label, x + w // 2, y + 4, TH)]
    s.part(1, p, ob)
    s.part(10, [s.fill(DARK, -104, 46, 60, 14), s.text(GOLD, '操作菜单', -100, 46, TL)])
    for i in range(5):
        s.part(17 + i, [s.fill(YELLOW, 0, 0, 32, 20), s.rect(RED, 0, 0, 31, 19),
                        s.text(RED, OPTIONS[i], 16, 4, TH)])
    s.part(57, [s.fill(YELLOW, 0, 0, 32, 20), s.rect(RED, 0, 0, 31, 19), s.text(RED, '营业', 16, 4, TH)])
    s.part(58, [s.fill(CREAM, 0, 0, 32, 20), s.text(BLACK, '停业', 16, 4, TH)])
    s.part(59, [s.fill(YELLOW, 0, 0, 32, 20), s.rect(RED, 0, 0, 31, 19), s.text(RED, '停业', 16, 4, TH)])
    # transition of the operation bar: half, then whole
    s.part(45, [s.fill(DARK, -104, 74, 208, 14)])
    s.part(46, [s.fill(DARK, -104, 60, 208, 28), s.rect(GOLD, -104, 60, 207, 27)])
    # part 2: day summary
    rows = ['人气', '工资', '食材采购', '支出', '营业额', '利润']
    p = s.panel(-90, -84, 180, 160) + [s.text(BROWN, '今日结算', 0, -80, TH)]
    bx = []
    for i, r in enumerate(rows):
        y = -58 + i * 18
        p.append(s.text(BLACK, r, -80, y, TL))
        bx.append((10, y + 2, 70, 10))
    p.append(s.text(BROWN, '按确定继续', 0, 56, TH))
    s.part(2, p, bx)
    # part 3: debt prompt
    p = s.panel(-90, -60, 180, 110) + [s.text(RED, '负债危机', 0, -56, TH)] + s.softkeys('是', '否')
    s.part(3, p, [(-90, -60, 180, 110), (-82, -36, 164, 80)])
    # part 4: text panel at the bottom
    s.part(4, s.panel(-102, 26, 204, 76, PAPER), [(-96, 30, 192, 68)])
    # part 5: choice menu: dark prompt (white typewriter), light options (black/red text)
    p = [s.fill(DARK, -102, -2, 204, 34), s.rect(GOLD, -102, -2, 203, 33)]
    cb = [(-96, 2, 192, 28)]
    for i in range(4):
        y = 34 + i * 17
        p += [s.fill(PAPER, -100, y, 200, 16), s.rect(BROWN, -100, y, 199, 15)]
        cb.append((-94, y, 188, 16))
    s.part(5, p, cb)
    # part 6: open tomorrow?  part 7 its labels, part 8 the marker
    p = s.panel(-80, -54, 160, 104) + [s.text(BLACK, '明天继续营业吗？', 0, -10, TH)]
    s.part(6, p, [(-8, -44, 16, 16), Z, (-56, 20, 44, 18), (12, 20, 44, 18)])
    s.part(7, [s.text(BLACK, '是', -34, 21, TH), s.text(BLACK, '否', 34, 21, TH)] + s.softkeys('确定', ''))
    s.part(8, [s.fill(YELLOW, 0, 0, 44, 18), s.rect(RED, 0, 0, 43, 17)])
    s.part(47, [s.disc(0xFF9020, 0, 0, 16, 16)])
    s.part(48, [s.disc(0xFF9020, 0, 0, 16, 16), s.disc(YELLOW, 4, 4, 8, 8)])
    # facility menu soft keys (GameScene state 3)
    s.part(12, [s.fill(DARK, 0, -2, 40, 16), s.text(WHITE, '确定', 2, 0, TL)])
    s.part(13, [s.fill(DARK, 0, -2, 40, 16), s.text(WHITE, '返回', 38, 0, TR)])
    # countdown icon (hourglass) and floor badges
    s.part(32, [s.tri(GOLD, (0, 0), (10, 0), (5, 5)), s.tri(GOLD, (5, 5), (0, 10), (10, 10))])
    for i, f in enumerate(['一楼', '二楼', '三楼', '四楼', '五楼', '六楼']):
        s.part(37 + i, [s.fill(DARK, 0, 0, 40, 14), s.text(GOLD, f, 20, 0, TH)])
    s.part(43, [s.fill(DARK, 0, 0, 40, 14), s.text(GOLD, '无尽', 20, 0, TH)])
    # tutorial summary
    p = s.panel(-80, -50, 160, 90) + [s.text(BROWN, '教学完成', 0, -46, TH),
                                      s.text(BLACK, '金币', -70, -22, TL), s.text(BLACK, '人气', -70, 0, TL)]
    s.part(44, p, [(-10, -20, 70, 10), (-10, 2, 70, 10)])
    # edge arrows and the 'closed' sign
    s.part(49, [s.tri(YELLOW, (0, 8), (8, 8), (4, 0))])
    s.part(50, [s.tri(YELLOW, (0, 0), (8, 0), (4, 8))])
    s.part(51, [s.tri(YELLOW, (8, 0), (8, 8), (0, 4))])
    s.part(52, [s.tri(YELLOW, (0, 0), (0, 8), (8, 4))])
    s.part(53, [s.fill(RED, 0, 0, 40, 14), s.text(WHITE, '停业中', 20, 0, TH)])
    s.action(0, [(E, 1000)])
    s.action(1, [(49, 300), (E, 200)])
    s.action(2, [(51, 300), (E, 200)])
    s.action(3, [(50, 300), (E, 200)])
    s.action(4, [(52, 300), (E, 200)])
    s.action(5, [(47, 400), (48, 400)])
    s.action(6, [(E, 1000)])
    s.action(7, [(53, 600), (E, 300)])
    s.action(8, [(45, 100), (46, 100)])
    s.action(9, [(46, 100), (45, 100)])
    return s


# ------------------------------------------------------------------------------------ U02
INGREDIENTS = ['蔬菜', '肉类', '海鲜', '其他']


def u02():
    """Ingredient shop (ShopMenu).
    part 0 panel; boxes 0-3 rows (cursor), 4-7 prices, 8-11 stocks, 12-15 where parts 1, 2, 7, 8
    go.  part 1 title, 2 column heads, 3 amount dialog (boxes 0 amount, 1 cost), 4 cursor
    (outline), 5 'not enough gold' (box 1 the text line), 7/8 soft keys."""
    s = Sprite('U02')
    p = s.panel(-96, -92, 192, 168)
    bx = []
    for i, name in enumerate(INGREDIENTS):
        y = -62 + i * 30
        p += [s.fill(PAPER, -90, y, 180, 26), s.text(BLACK, name, -84, y + 6, TL)]
        bx.append((-92, y - 2, 184, 30))
    bx += [(-20, -54 + i * 30, 40, 10) for i in range(4)]
    bx += [(40, -54 + i * 30, 48, 10) for i in range(4)]
    bx += [(0, -90, 0, 0), (0, -78, 0, 0), (-102, 104, 0, 0), (102, 104, 0, 0)]
    s.part(0, p, bx)
    s.part(1, [s.text(BROWN, '购买食材', 0, 0, TH)])
    s.part(2, [s.text(BROWN, '单价', -10, 0, TL), s.text(BROWN, '库存', 40, 0, TL)])
    p = s.panel(-70, -34, 140, 66) + [s.text(BLACK, '数量', -60, -24, TL), s.text(BLACK, '金额', -60, 0, TL),
                                      s.text(BROWN, '左右调整数量', 0, 16, TH)]
    s.part(3, p, [(0, -22, 60, 10), (0, 2, 60, 10)])
    s.part(4, [s.rect(RED, 0, 0, 183, 29), s.rect(RED, 1, 1, 181, 27)])
    s.part(5, s.panel(-70, -22, 140, 44), [(-70, -22, 140, 44), (-62, -8, 124, 16)])
    s.part(6, [])
    s.part(7, [s.fill(DARK, 0, -16, 40, 16), s.text(WHITE, '购买', 2, 0, BL)])
    s.part(8, [s.fill(DARK, -40, -16, 40, 16), s.text(WHITE, '返回', -2, 0, BR)])
    s.action(0, [(6, 1000)])
    return s


# ------------------------------------------------------------------------------------ U03
def u03():
    """Dishes (DishMenuScreen).
    parts 0-3 the four pages; part 0's boxes: 0 price, 1/2 ingredient icons, 3/4 their units,
    5-9 stars, 10 level badge (parts 4-6) and action hint (parts 7-8), 11/12 up/down arrows
    (parts 9/10), 13 name, 14/15 soft keys (parts 21/22), 16 the dish picture (action 0).
    part 11 option strip (boxes 0-2), 12 its labels, 13 its cursor, 14-17 ingredient icons,
    18 star, 19 confirm (box 1 its text), 20 notice (box 0 its text)."""
    s = Sprite('U03')
    for page in range(4):
        p = s.panel(-96, -92, 192, 178) + [s.text(BROWN, '菜谱 第%d页' % (page + 1), 0, -90, TH),
                                           s.text(BLACK, '售价', -10, -50, TL),
                                           s.text(BLACK, '食材', -10, -32, TL)]
        boxes = []
        if page == 0:
            boxes = [(30, -48, 50, 10), (-10, -14, 10, 10), (-10, 2, 10, 10), (6, -14, 40, 10),
                     (6, 2, 40, 10)] + [(-84 + i * 14, 22, 12, 12) for i in range(5)] + \
                    [(-20, 42, 0, 0), (-4, -76, 8, 8), (-4, 74, 8, 8), (-60, -68, 120, 14),
                     (-102, 104, 0, 0), (102, 104, 0, 0), (-60, -28, 0, 0)]
        s.part(page, p, boxes)
    s.part(4, [s.text(GREY, '未学习', 0, 0, TL)])
    s.part(5, [s.text(GREEN, '已学习', 0, 0, TL)])
    s.part(6, [s.text(RED, '已满级', 0, 0, TL)])
    s.part(7, [s.text(BROWN, '确定：学习', 0, 16, TL)])
    s.part(8, [s.text(BROWN, '确定：升级', 0, 16, TL)])
    s.part(9, [s.tri(RED, (0, 8), (8, 8), (4, 0))])
    s.part(10, [s.tri(RED, (0, 0), (8, 0), (4, 8))])
    ob = [(-60, -14 + i * 18, 120, 16) for i in range(3)]
    s.part(11, s.panel(-70, -30, 140, 72) + [s.text(BROWN, '选择', 0, -28, TH)], ob)
    s.part(12, [s.text(BLACK, t, 0, -14 + i * 18 + 1, TH) for i, t in enumerate(['升级', '瞬间满级', '取消'])])
    s.part(13, [s.fill(YELLOW, 0, 0, 120, 16)])
    for i, c in enumerate([GREEN, RED, BLUE, GREY]):
        s.part(14 + i, [s.fill(c, 0, 0, 10, 10), s.rect(BLACK, 0, 0, 9, 9)])
    s.part(18, [s.tri(GOLD, (6, 0), (0, 11), (12, 11)), s.tri(GOLD, (0, 4), (12, 4), (6, 12))])
    s.part(19, s.panel(-80, -34, 160, 68), [(-80, -34, 160, 68), (-72, -26, 144, 52)])
    s.part(20, s.panel(-80, -24, 160, 48), [(-72, -16, 144, 32)])
    s.part(21, [s.fill(DARK, 0, -16, 40, 16), s.text(WHITE, '确定', 2, 0, BL)])
    s.part(22, [s.fill(DARK, -40, -16, 40, 16), s.text(WHITE, '返回', -2, 0, BR)])
    s.part(23, [s.disc(WHITE, -20, -10, 40, 22), s.ring(GREY, -20, -10, 40, 22), s.disc(0xD06030, -10, -6, 20, 12)])
    s.part(24, [s.disc(WHITE, -20, -10, 40, 22), s.ring(GREY, -20, -10, 40, 22), s.disc(0xD06030, -10, -7, 20, 12),
                s.line(GREY, -4, -14, -2, -18), s.line(GREY, 4, -14, 6, -18)])
    s.action(0, [(23, 400), (24, 400)])
    return s


# ------------------------------------------------------------------------------------ U04
TABS = ['厨师', '服务员', '接待员', '收银员']


def u04():
    """Staff (HireScreen).
    parts 0-3 the tabs; part 0's boxes, row r = 0/1: 4r cost, 4r+1 rank badge, 4r+2 person
    (drawn at its bottom centre), 4r+3 state and cursor; 8/9 up/down arrows, 10/11 names,
    12 hint (part 12), 13 soft keys (part 13), 14/15 the row arrow (action 0).
    4/5 not hired/hired, 6/7 cursor, 8/9 arrows, 10 confirm (box 1 its text), 11 notice (box 0),
    14-18 rank badges."""
    s = Sprite('U04')
    rows = [-70, -12]
    for t, name in enumerate(TABS):
        p = s.panel(-100, -98, 200, 150)
        p += s.tabs(TABS, t, -98, -96, 49, 48)
        for y in rows:
            p += [s.fill(PAPER, -94, y, 188, 54), s.text(BLACK, '工资', 20, y + 22, TL)]
        boxes = []
        if t == 0:
            for y in rows:
                boxes += [(50, y + 24, 40, 10), (20, y + 6, 40, 14), (-90, y + 2, 40, 50), (-94, y, 188, 54)]
            boxes += [(-4, -78, 8, 8), (-4, 44, 8, 8), (-40, rows[0] + 4, 60, 14), (-40, rows[1] + 4, 60, 14),
                      (0, 56, 0, 0), (0, 0, 0, 0), (-102, rows[0] + 20, 8, 8), (-102, rows[1] + 20, 8, 8)]
        s.part(t, p, boxes)
    s.part(4, [s.text(GREY, '未雇佣', 130, 38, TL)])
    s.part(5, [s.text(GREEN, '已雇佣', 130, 38, TL)])
    s.part(6, [s.rect(YELLOW, 0, 0, 187, 53), s.rect(YELLOW, 1, 1, 185, 51)])
    s.part(7, [s.rect(GREEN, 0, 0, 187, 53), s.rect(GREEN, 1, 1, 185, 51)])
    s.part(8, [s.tri(RED, (0, 8), (8, 8), (4, 0))])
    s.part(9, [s.tri(RED, (0, 0), (8, 0), (4, 8))])
    s.part(10, s.panel(-80, -40, 160, 80), [(-80, -40, 160, 80), (-72, -32, 144, 64)])
    s.part(11, s.panel(-80, -30, 160, 60), [(-72, -22, 144, 44)])
    s.part(12, [s.text(WHITE, '左右换类 上下选人', 0, 0, TH)])
    s.part(13, s.softkeys('确定', '返回'))
    for i, (r, c) in enumerate(zip(['初级', '中级', '高级', '特级', '神级'], [GREY, GREEN, BLUE, 0x9040C0, RED])):
        s.part(14 + i, [s.fill(c, 0, 0, 32, 14), s.text(WHITE, r, 16, 0, TH)])
    s.part(19, [s.tri(RED, (0, 0), (0, 8), (8, 4))])
    s.part(20, [])
    s.action(0, [(19, 400), (20, 200)])
    return s


# ------------------------------------------------------------------------------------ U05
CATEGORIES = ['餐桌', '厨房', '收银台', '装饰', '墙饰']


def u05():
    """Furniture shop (ShopScene).
    parts 0-4 the categories; part 0's boxes: 0 picture frame, 1 price, 2/3 left/right arrows
    (parts 5/6), 4 name, 5/6 soft keys (parts 9/10), 7 the animated mark (action 0).
    part 7 confirm (box 1 its text), 8 notice (box 0 its text)."""
    s = Sprite('U05')
    for c, name in enumerate(CATEGORIES):
        p = s.panel(-98, -100, 196, 162)
        p += s.tabs(CATEGORIES, c, -96, -98, 38, 38)
        p += [s.fill(0x70B070, -64, -76, 128, 84), s.rect(BROWN, -64, -76, 127, 83),
              s.text(BLACK, '价格', -90, 30, TL), s.text(BROWN, '左右:类别 上下:商品', 0, 44, TH)]
        boxes = []
        if c == 0:
            boxes = [(-64, -76, 128, 84), (-50, 32, 60, 10), (-92, -38, 8, 8), (84, -38, 8, 8),
                     (-60, 12, 120, 14), (-102, 104, 0, 0), (102, 104, 0, 0), (-96, -80, 0, 0)]
        s.part(c, p, boxes)
    s.part(5, [s.tri(RED, (8, 0), (8, 8), (0, 4))])
    s.part(6, [s.tri(RED, (0, 0), (0, 8), (8, 4))])
    s.part(7, s.panel(-80, -40, 160, 80), [(-80, -40, 160, 80), (-72, -34, 144, 68)])
    s.part(8, s.panel(-80, -26, 160, 52), [(-72, -18, 144, 36)])
    s.part(9, [s.fill(DARK, 0, -16, 40, 16), s.text(WHITE, '购买', 2, 0, BL)])
    s.part(10, [s.fill(DARK, -40, -16, 40, 16), s.text(WHITE, '返回', -2, 0, BR)])
    s.part(11, [s.disc(YELLOW, 0, 0, 6, 6)])
    s.part(12, [])
    s.action(0, [(11, 400), (12, 400)])
    return s


# ------------------------------------------------------------------------------------ U06
MENU = ['继续游戏', '保存游戏', '读取游戏', '声音设置', '游戏帮助', '返回主菜单']


def slot_page(s, title):
    # boxes 0-1 slot names, 4-5 slot titles and dates, 8-9 markers
    p = s.panel(-90, -84, 180, 150) + [s.text(BROWN, title, 0, -80, TH)]
    bx = [Z] * 10
    for i in range(2):
        y = -56 + i * 44
        p.append(s.fill(PAPER, -84, y, 168, 38))
        bx[i] = (-80, y + 2, 160, 14)
        bx[4 + i] = (-80, y + 20, 160, 14)
        bx[8 + i] = (-86, y - 2, 172, 42)
    return p, bx


def u06():
    """System menu (MenuScreen).
    part 0 panel; boxes 0-5 the entries, 6 a last box that is not an entry.  part 1 labels,
    2 marker, 3 save page / 4 load page (boxes 0-1 names, 4-5 slot texts, 8-9 markers),
    5 sound, 6 help (box 0 text), 7 soft keys, 8 slot marker, 9 confirm (box 1 its line),
    10 notice (box 0)."""
    s = Sprite('U06')
    bx = [(-50, -50 + i * 18, 100, 16) for i in range(6)] + [Z]
    s.part(0, s.panel(-60, -74, 120, 144) + [s.text(BROWN, '系统菜单', 0, -70, TH)], bx)
    s.part(1, [s.text(BLACK, t, 0, -50 + i * 18 + 1, TH) for i, t in enumerate(MENU)])
    s.part(2, [s.fill(YELLOW, 0, 0, 100, 16)])
    p, b = slot_page(s, '保存游戏')
    s.part(3, p, b)
    p, b = slot_page(s, '读取游戏')
    s.part(4, p, b)
    s.part(5, s.panel(-80, -40, 160, 80))
    s.part(6, s.panel(-100, -100, 200, 186) + [s.text(BROWN, '游戏帮助', 0, -98, TH)], [(-92, -82, 184, 160)])
    s.part(7, s.softkeys('确定', '返回'))
    s.part(8, [s.rect(RED, 0, 0, 171, 41), s.rect(RED, 1, 1, 169, 39)])
    s.part(9, s.panel(-80, -30, 160, 60), [(-80, -30, 160, 60), (-70, -8, 140, 16)])
    s.part(10, s.panel(-80, -20, 160, 40), [(-80, -20, 160, 40)])
    s.part(11, [])
    s.action(0, [(11, 1000)])
    return s


# ------------------------------------------------------------------------------------ Cover
TITLE_ENTRIES = ['开始游戏', '继续游戏', '更多游戏', '声音设置', '游戏帮助', '关于', '退出游戏']


def cover():
    """Title (TitleScreen).
    actions 0 intro (once), 1 cover (loop), 2 menu layer (loop), 3 'press any key' (loop).
    parts 0 cover, 1 cover without its title (intro), 2 menu layer (arrows around the selector),
    3 'press any key', 12-18 entries for menu states 2-8 (drawn at the selector's top centre),
    20 slot list (boxes 0-1 names, 4-5 slot texts, 8-9 highlights), 21 sound, 22 help (box 0),
    23 credits (box 0), 24 soft keys, 25 slot highlight, 26 exit prompt, 27 load confirm (box 1
    its line), 28 'no save' notice (box 0), 31 the selector (box 0)."""
    s = Sprite('Cover')
    bg = [s.fill(0xC04020, -104, -104, 208, 208), s.fill(0xE0A040, -104, 10, 208, 94),
          s.fill(0x804020, -60, -40, 120, 60), s.tri(0x602010, (-70, -40), (70, -40), (0, -70)),
          s.fill(YELLOW, -44, -24, 20, 16), s.fill(YELLOW, 24, -24, 20, 16), s.fill(0x402010, -10, -10, 20, 30)]
    title = [s.text(BLACK, '餐厅', 1, -95, TH), s.text(GOLD, '餐厅', 0, -96, TH)]
    s.part(0, bg + title)
    s.part(1, bg)
    s.part(2, [s.tri(WHITE, (-4, 36), (4, 36), (0, 31)), s.tri(WHITE, (-4, 62), (4, 62), (0, 67))])
    s.part(3, [s.fill(BLACK, -60, 60, 120, 16), s.text(WHITE, '按任意键开始', 0, 61, TH)])
    s.part(4, [])
    for i, t in enumerate(TITLE_ENTRIES):
        s.part(12 + i, [s.rfill(PAPER, -50, 0, 100, 18), s.text(RED, t, 0, 2, TH)])
    p, b = slot_page(s, '读取存档')
    s.part(20, p, b)
    s.part(21, s.panel(-80, -40, 160, 80))
    s.part(22, s.panel(-100, -100, 200, 186) + [s.text(BROWN, '游戏帮助', 0, -98, TH)], [(-92, -82, 184, 160)])
    s.part(23, s.panel(-100, -100, 200, 186) + [s.text(BROWN, '关于', 0, -98, TH)], [(-92, -82, 184, 160)])
    s.part(24, s.softkeys('确定', '返回'))
    s.part(25, [s.rect(RED, 0, 0, 171, 41), s.rect(RED, 1, 1, 169, 39)])
    s.part(26, s.panel(-80, -40, 160, 80))
    s.part(27, s.panel(-80, -30, 160, 60), [(-80, -30, 160, 60), (-70, -8, 140, 16)])
    s.part(28, s.panel(-80, -20, 160, 40), [(-80, -20, 160, 40)])
    s.part(31, [], [(-50, 40, 100, 18)])
    s.action(0, [(1, 400), (0, 400)])
    s.action(1, [(0, 1000)])
    s.action(2, [(2, 1000)])
    s.action(3, [(3, 500), (4, 300)])
    return s


# ------------------------------------------------------------------------------------ UpgradeBuilding
FLOORS = ['一楼', '二楼', '三楼', '四楼', '五楼', '六楼']


def upgrade_building():
    """Goals viewer (UpgradeBuildingPanel).
    part 0 panel; boxes 0 floor name (parts 12-17), 1 gold target, 2 popularity target,
    3 picture box (parts 1-6 at its bottom centre), 4/5 left/right arrows, 6 lock (part 7).
    parts 8/9 right arrow idle/pressed, 10/11 left arrow idle/pressed.
    actions 0 left arrow pressed, 1 right arrow pressed (each played once)."""
    s = Sprite('UpgradeBuilding')
    p = s.panel(-96, -98, 192, 180) + [s.text(BROWN, '餐厅目标', 0, -96, TH),
                                       s.text(BLACK, '金币目标', -84, 30, TL), s.text(BLACK, '人气目标', -84, 48, TL)]
    p += s.softkeys('', '返回')
    s.part(0, p, [(0, -80, 0, 0), (0, 32, 70, 10), (0, 50, 70, 10), (-40, -62, 80, 86),
                  (-90, -24, 8, 8), (82, -24, 8, 8), (-30, -40, 0, 0)])
    for i in range(6):
        h = 12 * (i + 1)
        q = [s.fill(0xC08050, -24, -h, 48, h), s.rect(BROWN, -24, -h, 47, h - 1),
             s.tri(0x802010, (-30, -h), (30, -h), (0, -h - 12))]
        for k in range(i + 1):
            q += [s.fill(YELLOW, -16, -h + 3 + 12 * k, 8, 6), s.fill(YELLOW, 8, -h + 3 + 12 * k, 8, 6)]
        s.part(1 + i, q)
    s.part(7, [s.fill(GREY, 0, 0, 60, 16), s.text(WHITE, '未解锁', 30, 1, TH)])
    s.part(8, [s.tri(BROWN, (0, 0), (0, 8), (8, 4))])
    s.part(9, [s.tri(RED, (-2, -2), (-2, 10), (10, 4))])
    s.part(10, [s.tri(BROWN, (8, 0), (8, 8), (0, 4))])
    s.part(11, [s.tri(RED, (10, -2), (10, 10), (-2, 4))])
    for i, f in enumerate(FLOORS):
        s.part(12 + i, [s.text(RED, f, 0, 0, TH)])
    s.action(0, [(11, 150), (10, 50)])
    s.action(1, [(9, 150), (8, 50)])
    return s


# ------------------------------------------------------------------------------------ people
PEOPLE = {
    # name: (body colour, head-top colour)
    'Cook': (WHITE, WHITE),
    'Waiter': (BLUE, 0x402010),
    'Greeter': (PINK, 0x402010),
    'Cashier': (GREEN, 0x402010),
    'Guest0': (0xE08030, 0x202020),
    'Guest1': (0x9050C0, 0x603010),
}
SKIN = 0xF0C8A0


def person(name):
    """A person: feet at (0, 0), about 30 px tall.
    actions 0-11 = facing d (0-3) + 4 x pose p (0 stand, 1 walk, 2 work): part a; action 12 the
    staff list's front view (part 12).  Every part: box 0 the overlay anchor (its bottom-left
    corner), box 1 the '+n' float (x, y, rising frames = height)."""
    body, hair = PEOPLE[name]
    s = Sprite(name)
    boxes = [(-10, -40, 20, 2), (-4, -46, 0, 12)]
    for a in range(13):
        d, pose = (a % 4, a // 4) if a < 12 else (1, 0)
        legs = [s.fill(0x303030, -4, -8, 3, 8), s.fill(0x303030, 1, -8, 3, 8)]
        if pose == 1:
            legs = [s.fill(0x303030, -5, -8, 3, 8), s.fill(0x303030, 2, -7, 3, 7)]
        q = [s.disc(0x406040, -7, -3, 14, 5)] + legs
        q += [s.fill(body, -6, -20, 12, 13), s.rect(BLACK, -6, -20, 11, 12)]
        if pose == 2:
            q += [s.fill(body, -9, -22, 3, 8), s.fill(body, 6, -22, 3, 8)]
        q += [s.disc(SKIN, -5, -30, 10, 10), s.fill(hair, -5, -31, 10, 3)]
        if name == 'Cook':
            q += [s.fill(WHITE, -5, -37, 10, 6), s.rect(GREY, -5, -37, 9, 5)]
        ex = [2, -3, -3, 2][d]
        if d in (0, 1):
            q += [s.fill(BLACK, ex, -26, 2, 2)]
        else:
            q += [s.fill(hair, -5, -30, 10, 5)]
        s.part(a, q, boxes)
        s.action(a, [(a, 1000)])
    return s


def shadow():
    """Config.defaultAnimation, the overlay over a person.
    part 0 progress bar frame (box 0 the bar, which the fill is clipped to), part 1 bar fill,
    drawn at the person's overlay anchor.  actions = Person.overlayAction: 1 eating, 2 warning."""
    s = Sprite('Shadow')
    s.part(0, [s.fill(BLACK, -1, -7, 22, 7)], [(0, -6, 20, 5)])
    s.part(1, [s.fill(GREEN, 0, -6, 20, 5)])
    s.part(2, [s.disc(WHITE, 2, -16, 16, 10), s.disc(0xD06030, 5, -15, 10, 5)])
    s.part(3, [s.fill(RED, 6, -20, 8, 14), s.text(WHITE, '!', 10, -20, TH)])
    s.part(4, [])
    s.action(0, [(4, 1000)])
    s.action(1, [(2, 500), (4, 200)])
    s.action(2, [(3, 300), (4, 200)])
    s.action(3, [(0, 1000)])
    return s


def portrait():
    """Speaker box named by the catalog (Dialog.openArea): part n = speaker picture n with the
    text box; box 0 the text (black typewriter on paper), box 1 the caption (black).  action n shows
    part n."""
    s = Sprite('Portrait')
    colours = [0xC04020, BLUE, WHITE, 0x4060C0, PINK, GREEN, 0xE08030, 0x9050C0]
    for i, c in enumerate(colours):
        q = [s.fill(c, -100, -6, 36, 34), s.rect(BLACK, -100, -6, 35, 33),
             s.disc(SKIN, -92, -2, 20, 20), s.fill(BLACK, -86, 6, 2, 2), s.fill(BLACK, -80, 6, 2, 2),
             s.fill(PAPER, -62, 12, 80, 16), s.rect(BROWN, -62, 12, 79, 15),
             s.fill(PAPER, -104, 28, 208, 76), s.rect(GOLD, -104, 28, 207, 75)]
        s.part(i, q, [(-98, 32, 196, 68), (-58, 13, 72, 14)])
        s.action(i, [(i, 1000)])
    return s


# ------------------------------------------------------------------------------------ decorations
def read_defs(fname, default):
    """(name, slotCount, width, height) of each record of a decoration table, as its loader reads
    it; the defaults stand in when the table is not there yet."""
    path = os.path.join(OUT, fname)
    if not os.path.exists(path):
        return default
    b = open(path, 'rb').read()
    p = 0

    def take(fmt):
        nonlocal p
        v = struct.unpack_from(fmt, b, p)[0]
        p += struct.calcsize(fmt)
        return v
    n = take('>i')
    p += n
    rows = []
    for _ in range(take('>i')):
        take('>b')
        ln = take('>H')
        name = b[p:p + ln].decode('utf-8')
        p += ln
        take('>i')
        slots = take('>b')
        take('>h' if fname == 'DItem.bin' else '>b')
        w = take('>b')
        h = take('>b')
        take('>b')
        rows.append((name, slots, w, h))
    return rows


def tc(i, j):
    """Feet point on the centre of tile (col + i, row + j), from the anchor of tile (col, row):
    Decoration.draw puts the anchor at the tile's left corner."""
    return ((i + j) * 16 + 16, (j - i) * 8)


def block(s, W, H, h, top, label):
    """A box of W columns by H rows, h px high, and the first characters of its name on top."""
    L, T, R, B = (0, 0), (16 * W, -8 * W), (16 * (W + H), 8 * (H - W)), (16 * H, 8 * H)
    up = lambda pt: (pt[0], pt[1] - h)
    dark = ((top >> 1) & 0x7F7F7F)
    mid = (((top >> 1) & 0x7F7F7F) + ((top >> 2) & 0x3F3F3F))
    q = s.quad(dark, L, B, up(B), up(L)) + s.quad(mid, B, R, up(R), up(B))
    q += s.quad(top, up(L), up(T), up(R), up(B))
    q += [s.line(BLACK, *up(L), *up(T)), s.line(BLACK, *up(T), *up(R)),
          s.line(BLACK, *up(R), *up(B)), s.line(BLACK, *up(B), *up(L))]
    cx, cy = (16 * (W + H)) // 2, (8 * (H - W)) // 2 - h
    q.append(s.text(BLACK, label[:2], cx, cy - 6, TH))
    return q


def rim(s, W, H, c):
    """The placement mark under a box: its footprint grown by a few pixels, green or red."""
    L, T, R, B = (-6, 0), (16 * W, -8 * W - 3), (16 * (W + H) + 6, 8 * (H - W)), (16 * H, 8 * H + 3)
    return s.quad(c, L, T, R, B)


def indicator_actions(s, base, sizes):
    """Actions k = 4 x size + 2 x state + (0 fits, 1 does not): part base + k, the footprint of
    that size (columns and rows swapped in state 1) in green or red (Decoration.layoutSpots)."""
    for k in range(4 * len(sizes)):
        W, H = sizes[k // 4]
        if (k // 2) % 2:
            W, H = H, W
        s.part(base + k, rim(s, W, H, RED if k % 2 else GREEN))
        s.action(k, [(base + k, 1000)])


def desk_boxes(W, H, S):
    """Seats (rightSpots) first, then the table-top marks (topSpots) last, as layoutSpots reads."""
    side_a = [tc(-1, j) for j in range(H)]
    side_b = [tc(W, j) for j in range(H)]
    side_c = [tc(i, -1) for i in range(W)]
    side_d = [tc(i, H) for i in range(W)]
    order = []
    for pair in ((side_a, side_b), (side_c, side_d)):
        for k in range(max(len(pair[0]), len(pair[1]))):
            for side in pair:
                if k < len(side):
                    order.append(side[k])
    seats = [(x, y, 0, 0) for (x, y) in order[:S]]
    tops = 2 if S == 6 else 1
    marks = []
    for k in range(tops):
        x, y = tc(W // 2 - k, H // 2)
        marks.append((x, y - 12, 0, 0))
    return seats + marks


def kitchen_boxes(W, H, S):
    """Box 0 the dish-ready mark (sideSpots), then for each cook a front (idle) and a back
    (working) place."""
    x, y = tc(W - 1, H // 2)
    boxes = [(x - 6, y - 26, 0, 0)]
    for k in range(S):
        fx, fy = tc(k % W, H)
        boxes += [(fx, fy + 4, 0, 0), (fx - 6, fy - 2, 0, 0)]
    return boxes


def cash_boxes(W, H, S):
    """The cashiers' places (leftSpots), behind the counter."""
    return [(x, y, 0, 0) for (x, y) in (tc(k % W, -1) for k in range(S))]


def decorations():
    desks = read_defs('DDesk.bin', [('双人餐桌', 2, 2, 2), ('四人餐桌', 4, 3, 3)])
    kitchens = read_defs('DKitchen.bin', [('小厨房', 1, 3, 2)])
    cashes = read_defs('DCash.bin', [('收银台', 1, 3, 3)])
    items = read_defs('DItem.bin', [('盆栽', 0, 1, 1), ('鱼缸', 0, 2, 1), ('招财猫', 0, 2, 2)])
    walls = read_defs('DWallpaper.bin', [('木纹墙纸', 0, 0, 0)])
    out = []

    # DecorationDesk: parts 2v / 2v+1 desk v in state 0 / 1; 36/37 empty/highlighted table-top
    # mark for 2 and 4 seats, 38/39 for 6; indicator actions by seat count (2, 4, 6).
    s = Sprite('DecorationDesk')
    assert 2 * len(desks) <= 36
    for v, (name, S, W, H) in enumerate(desks):
        s.part(2 * v, block(s, W, H, 10, 0xB07040, name), desk_boxes(W, H, S))
        s.part(2 * v + 1, block(s, H, W, 10, 0xB07040, name), desk_boxes(H, W, S))
    s.part(36, [s.ring(WHITE, -5, -3, 10, 6)])
    s.part(37, [s.disc(YELLOW, -5, -3, 10, 6), s.ring(RED, -5, -3, 10, 6)])
    s.part(38, [s.ring(WHITE, -5, -3, 10, 6)])
    s.part(39, [s.disc(YELLOW, -5, -3, 10, 6), s.ring(RED, -5, -3, 10, 6)])
    by_seats = dict((S, (W, H)) for (_, S, W, H) in reversed(desks))
    indicator_actions(s, 40, [by_seats.get(n, (2, 2)) for n in (2, 4, 6)])
    out.append(s)

    # DecorationKitchen: parts 2v / 2v+1; 10/11 the dish-ready mark in state 0 / 1; indicator
    # actions by cook count (1, 2, 3).
    s = Sprite('DecorationKitchen')
    assert 2 * len(kitchens) <= 10
    for v, (name, S, W, H) in enumerate(kitchens):
        s.part(2 * v, block(s, W, H, 18, 0xB0B0C0, name), kitchen_boxes(W, H, max(S, 1)))
        s.part(2 * v + 1, block(s, H, W, 18, 0xB0B0C0, name), kitchen_boxes(H, W, max(S, 1)))
    for i in (10, 11):
        s.part(i, [s.disc(WHITE, 0, 0, 12, 7), s.disc(0xD06030, 3, 1, 6, 4)])
    by_cooks = dict((S, (W, H)) for (_, S, W, H) in reversed(kitchens))
    indicator_actions(s, 12, [by_cooks.get(n, (3, 2)) for n in (1, 2, 3)])
    out.append(s)

    # DecorationCash: parts 2v / 2v+1; indicator actions by footprint 3x3, 4x3, 6x3.
    s = Sprite('DecorationCash')
    for v, (name, S, W, H) in enumerate(cashes):
        s.part(2 * v, block(s, W, H, 14, 0x50B060, name), cash_boxes(W, H, max(S, 1)))
        s.part(2 * v + 1, block(s, H, W, 14, 0x50B060, name), cash_boxes(H, W, max(S, 1)))
    indicator_actions(s, 2 * len(cashes), [(3, 3), (4, 3), (6, 3)])
    out.append(s)

    # DecorationItem: parts 2v / 2v+1; box 0 the '+n' float (x, y, rising frames = height);
    # indicator actions by footprint 1x1, 2x1, 2x2, 4x3, 4x4.
    s = Sprite('DecorationItem')
    colours = [0x40A040, 0x40A0E0, GOLD, PINK, 0xA060E0, 0xE08040, 0x60C0C0, 0xC0C040, RED, BLUE]
    for v, (name, S, W, H) in enumerate(items):
        c = colours[v % len(colours)]
        bonus = [(8, -34, 0, 15)]
        s.part(2 * v, block(s, W, H, 12, c, name), bonus)
        s.part(2 * v + 1, block(s, H, W, 12, c, name), bonus)
    indicator_actions(s, 2 * len(items), [(1, 1), (2, 1), (2, 2), (4, 3), (4, 4)])
    out.append(s)

    # DecorationWallpaper: part variant + floor (Decoration.draw) paints the whole wall band of a
    # floor (tools/mkmaps.py: 40 x 40 cells, the top four rows and the last four columns, left
    # empty there) from its anchor, the left corner of column 36, row 4. Even parts are striped,
    # odd parts dotted, so a floor's two styles (parts f and f + 1) differ. Parts 2v / 2v+1 are
    # also read for their boxes (layoutSpots), so there are max(2 n, n + 6) parts.
    s = Sprite('DecorationWallpaper')
    n = max(2 * len(walls), len(walls) + 6)
    at = lambda col, row: ((col - 36 + row - 4) * 16, (row - 4 - col + 36) * 8)
    for i in range(n):
        c = [0xC08040, 0x6080C0, 0xC06080, 0x60A060, 0xA0A040, 0x8060A0, 0x40A0A0, 0xD0A060][i % 8]
        dark = (c >> 1) & 0x7F7F7F
        p = s.quad(c, at(0, 0), at(40, 0), at(40, 4), at(0, 4))
        p += s.quad(c, at(36, 0), at(40, 0), at(40, 40), at(36, 40))
        # the band is 64 px high at each x; its top edge is highest at x = 0 (the back corner)
        for x in range(-568, 576, 16):
            top = abs(x) // 2 - 64
            if i % 2 == 0:
                p.append(s.fill(dark, x, top, 4, 64))
            else:
                p += [s.disc(dark, x - 4, top + 14, 8, 8), s.disc(dark, x + 4, top + 42, 8, 8)]
        p += [s.line(BROWN, *at(0, 4), *at(36, 4)), s.line(BROWN, *at(36, 4), *at(36, 40))]
        s.part(i, p, [(8, -40, 0, 0)])
    s.action(0, [(0, 1000)])
    out.append(s)

    # DecorationCursor (MapCursor): part 0 the map cursor on a tile; parts 1-3 the facility menu
    # raised by 2 x box 0's height: 1 its panel (boxes 0-3 move, remove, rotate, cancel),
    # 3 the highlight drawn at the chosen box's x, y, 2 its labels.
    s = Sprite('DecorationCursor')
    d = [(0, 0), (16, -8), (32, 0), (16, 8)]
    q = []
    for k in range(4):
        (x1, y1), (x2, y2) = d[k], d[(k + 1) % 4]
        q += [s.line(YELLOW, x1, y1, x2, y2), s.line(YELLOW, x1, y1 + 1, x2, y2 + 1)]
    s.part(0, q)
    mb = [(-18, -66 + i * 16, 68, 14) for i in range(4)]
    s.part(1, s.panel(-22, -70, 76, 70), mb)
    s.part(2, [s.text(BLACK, t, 16, -66 + i * 16, TH) for i, t in enumerate(['移动', '移除', '旋转', '取消'])])
    s.part(3, [s.fill(YELLOW, 0, 0, 68, 14)])
    s.action(0, [(0, 1000)])
    out.append(s)
    return out


# ------------------------------------------------------------------------------------ images
FONT = {
    '0': ['.###.', '#...#', '#..##', '#.#.#', '##..#', '#...#', '.###.'],
    '1': ['..#..', '.##..', '..#..', '..#..', '..#..', '..#..', '.###.'],
    '2': ['.###.', '#...#', '....#', '...#.', '..#..', '.#...', '#####'],
    '3': ['####.', '....#', '....#', '.###.', '....#', '....#', '####.'],
    '4': ['...#.', '..##.', '.#.#.', '#..#.', '#####', '...#.', '...#.'],
    '5': ['#####', '#....', '####.', '....#', '....#', '#...#', '.###.'],
    '6': ['..##.', '.#...', '#....', '####.', '#...#', '#...#', '.###.'],
    '7': ['#####', '....#', '...#.', '..#..', '.#...', '.#...', '.#...'],
    '8': ['.###.', '#...#', '#...#', '.###.', '#...#', '#...#', '.###.'],
    '9': ['.###.', '#...#', '#...#', '.####', '....#', '...#.', '.##..'],
    ':': ['.....', '..#..', '..#..', '.....', '..#..', '..#..', '.....'],
    '+': ['.....', '..#..', '..#..', '#####', '..#..', '..#..', '.....'],
    '-': ['.....', '.....', '.....', '#####', '.....', '.....', '.....'],
    '*': ['.....', '#.#.#', '.###.', '#####', '.###.', '#.#.#', '.....'],
    '?': ['.###.', '#...#', '....#', '...#.', '..#..', '.....', '..#..'],
    '!': ['..#..', '..#..', '..#..', '..#..', '..#..', '.....', '..#..'],
    '.': ['.....', '.....', '.....', '.....', '.....', '.....', '..#..'],
    '/': ['....#', '....#', '...#.', '..#..', '.#...', '#....', '#....'],
    ' ': ['.....'] * 7,
    'A': ['.###.', '#...#', '#...#', '#####', '#...#', '#...#', '#...#'],
    'B': ['####.', '#...#', '#...#', '####.', '#...#', '#...#', '####.'],
    'C': ['.###.', '#...#', '#....', '#....', '#....', '#...#', '.###.'],
    'D': ['####.', '#...#', '#...#', '#...#', '#...#', '#...#', '####.'],
    'E': ['#####', '#....', '#....', '####.', '#....', '#....', '#####'],
    'F': ['#####', '#....', '#....', '####.', '#....', '#....', '#....'],
    'G': ['.###.', '#...#', '#....', '#.###', '#...#', '#...#', '.####'],
    'H': ['#...#', '#...#', '#...#', '#####', '#...#', '#...#', '#...#'],
    'I': ['.###.', '..#..', '..#..', '..#..', '..#..', '..#..', '.###.'],
    'J': ['..###', '...#.', '...#.', '...#.', '...#.', '#..#.', '.##..'],
    'K': ['#...#', '#..#.', '#.#..', '##...', '#.#..', '#..#.', '#...#'],
    'L': ['#....', '#....', '#....', '#....', '#....', '#....', '#####'],
    'M': ['#...#', '##.##', '#.#.#', '#.#.#', '#...#', '#...#', '#...#'],
    'N': ['#...#', '#...#', '##..#', '#.#.#', '#..##', '#...#', '#...#'],
    'O': ['.###.', '#...#', '#...#', '#...#', '#...#', '#...#', '.###.'],
    'P': ['####.', '#...#', '#...#', '####.', '#....', '#....', '#....'],
    'Q': ['.###.', '#...#', '#...#', '#...#', '#.#.#', '#..#.', '.##.#'],
    'R': ['####.', '#...#', '#...#', '####.', '#.#..', '#..#.', '#...#'],
    'S': ['.####', '#....', '#....', '.###.', '....#', '....#', '####.'],
    'T': ['#####', '..#..', '..#..', '..#..', '..#..', '..#..', '..#..'],
    'U': ['#...#', '#...#', '#...#', '#...#', '#...#', '#...#', '.###.'],
    'V': ['#...#', '#...#', '#...#', '#...#', '#...#', '.#.#.', '..#..'],
    'W': ['#...#', '#...#', '#...#', '#.#.#', '#.#.#', '#.#.#', '.#.#.'],
    'X': ['#...#', '#...#', '.#.#.', '..#..', '.#.#.', '#...#', '#...#'],
    'Y': ['#...#', '#...#', '.#.#.', '..#..', '..#..', '..#..', '..#..'],
    'Z': ['#####', '....#', '...#.', '..#..', '.#...', '#....', '#####'],
}


class Canvas:
    def __init__(self, w, h, c=None):
        self.w, self.h = w, h
        self.px = [[c] * w for _ in range(h)]     # None is transparent, else 0xRRGGBB

    def set(self, x, y, c):
        if 0 <= x < self.w and 0 <= y < self.h:
            self.px[y][x] = c

    def fill(self, x, y, w, h, c):
        for j in range(y, y + h):
            for i in range(x, x + w):
                self.set(i, j, c)

    def frame(self, x, y, w, h, c, t=1):
        self.fill(x, y, w, t, c)
        self.fill(x, y + h - t, w, t, c)
        self.fill(x, y, t, h, c)
        self.fill(x + w - t, y, t, h, c)

    def text(self, s, x, y, c, scale=1, outline=None):
        for pass_ in ((outline, True), (c, False)) if outline is not None else ((c, False),):
            colour, is_outline = pass_
            cx = x
            for ch in s:
                g = FONT[ch]
                for j, row in enumerate(g):
                    for i, bit in enumerate(row):
                        if bit == '#':
                            if is_outline:
                                for dx in (-1, 0, 1):
                                    for dy in (-1, 0, 1):
                                        self.fill(cx + i * scale + dx, y + j * scale + dy, scale, scale, colour)
                            else:
                                self.fill(cx + i * scale, y + j * scale, scale, scale, colour)
                cx += 6 * scale

    def text_centered(self, s, cy, c, scale=1, outline=None):
        w = (6 * len(s) - 1) * scale
        self.text(s, (self.w - w) // 2, cy, c, scale, outline)


def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data) & 0xFFFFFFFF)


def png(cv):
    raw = bytearray()
    for row in cv.px:
        raw.append(0)
        for c in row:
            raw += bytes([0, 0, 0, 0]) if c is None else bytes([c >> 16, (c >> 8) & 255, c & 255, 255])
    ihdr = struct.pack('>IIBBBBB', cv.w, cv.h, 8, 6, 0, 0, 0)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', ihdr) + chunk(b'IDAT', zlib.compress(bytes(raw), 9))
            + chunk(b'IEND', b''))


def save_png(name, cv):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(png(cv))


def save_pi(name, cv):
    """PngImageLoader's two parts: name.p (s8 marker, u8 colour count, s8 bit depth, RGB
    palette) and name.i (4-byte width, 4-byte height, boolean transparency, then the zlib stream
    of 8-bit palette scanlines). The loader adds a tRNS chunk that makes colour 0 transparent."""
    colours = [None]
    for row in cv.px:
        for c in row:
            if c not in colours:
                colours.append(c)
    assert len(colours) <= 256
    pal = bytearray()
    for c in colours:
        c = 0 if c is None else c
        pal += bytes([c >> 16, (c >> 8) & 255, c & 255])
    with open(os.path.join(OUT, name + '.p'), 'wb') as f:
        f.write(bytes([0, len(colours) & 255, 8]) + pal)
    raw = bytearray()
    for row in cv.px:
        raw.append(0)
        raw += bytes(colours.index(c) for c in row)
    with open(os.path.join(OUT, name + '.i'), 'wb') as f:
        f.write(struct.pack('>II', cv.w, cv.h) + b'\x01' + zlib.compress(bytes(raw), 9))


def digits(name, chars, fill, outline):
    """A strip of equal 7 x 10 cells (TextRenderer.drawNumberSprites): 0-9 : + - (*)."""
    cv = Canvas(7 * len(chars), 10)
    for k, ch in enumerate(chars):
        for j, row in enumerate(FONT[ch]):
            for i, bit in enumerate(row):
                if bit == '#':
                    for dx in (-1, 0, 1):
                        for dy in (-1, 0, 1):
                            x, y = 7 * k + 1 + i + dx, 1 + j + dy
                            if 7 * k <= x < 7 * k + 7 and cv.px[y][x] is None:
                                cv.set(x, y, outline)
        for j, row in enumerate(FONT[ch]):
            for i, bit in enumerate(row):
                if bit == '#':
                    cv.set(7 * k + 1 + i, 1 + j, fill)
    save_pi(name, cv)


def diamond(cv, ox, c, edge, pattern=None):
    for y in range(16):
        for x in range(32):
            if abs(x - 15.5) / 16 + abs(y - 7.5) / 8 <= 1.0:
                col = c
                if pattern == 'check' and ((x // 8 + y // 4) % 2):
                    col = edge
                if abs(x - 15.5) / 16 + abs(y - 7.5) / 8 > 0.87:
                    col = edge
                cv.set(ox + x, y, col)


FLOOR_COLOURS = [(0xD8C8A0, 0xA89870), (0xC0D0E0, 0x90A0B0), (0xE0C0C0, 0xB09090),
                 (0xC8E0C0, 0x98B090), (0xE0D8B0, 0xB0A880), (0xD0C0E0, 0xA090B0)]


def images():
    # TextRenderer.drawPanel: border0 is the top-left corner, border1 the top edge.
    cv = Canvas(8, 8)
    for y in range(8):
        for x in range(8):
            d = ((8 - x - 0.5) ** 2 + (8 - y - 0.5) ** 2) ** 0.5
            if d <= 8:
                cv.set(x, y, GOLD if d > 6 else DARK)
    save_png('border0.png', cv)
    cv = Canvas(4, 4, DARK)
    cv.fill(0, 0, 4, 2, GOLD)
    save_png('border1.png', cv)

    cv = Canvas(180, 56)
    cv.fill(0, 0, 180, 56, 0xC04020)
    cv.frame(0, 0, 180, 56, GOLD, 2)
    cv.text_centered('RESTAURANT', 21, GOLD, 2, BLACK)
    save_png('gameLogo.png', cv)

    cv = Canvas(120, 14)    # TitleScreen draws it 25 px left of centre: the text sits right
    cv.text('STUDIO', 67, 3, WHITE, 1, BLACK)
    save_png('logo00.png', cv)

    cv = Canvas(204, 40)
    cv.text_centered('SOUND ON?', 2, WHITE, 2)
    cv.text('YES', 2, 26, GOLD, 2)
    cv.text('NO', 204 - 2 - 23, 26, GOLD, 2)
    save_png('soundAsk.png', cv)

    cv = Canvas(140, 50, BLACK)
    cv.frame(0, 0, 140, 50, GOLD, 2)
    cv.text_centered('GAME', 8, GOLD, 2)
    cv.text_centered('STUDIO', 28, WHITE, 2)
    save_png('logo0.png', cv)
    cv = Canvas(140, 50, WHITE)
    cv.frame(0, 0, 140, 50, BLUE, 2)
    cv.text_centered('MOBILE', 8, BLUE, 2)
    cv.text_centered('GAMES', 28, BLACK, 2)
    save_png('logo1.png', cv)

    cv = Canvas(200, 110, NAVY)
    cv.frame(0, 0, 200, 110, GOLD, 2)
    cv.text_centered('MORE GAMES', 6, GOLD, 1)
    save_png('last.png', cv)

    digits('UIGoldDigital', '0123456789:+-*', GOLD, 0x603000)
    digits('UIBlueDigital', '0123456789:+-', 0x60C0FF, NAVY)

    # tilesets (Progress.paint): frame 0 floor, 1 dark, 2 patterned floor, 3 red
    # carpet; a map cell holds frame + 1
    for n, (c, e) in enumerate(FLOOR_COLOURS):
        cv = Canvas(128, 16)
        diamond(cv, 0, c, e)
        diamond(cv, 32, e, (e >> 1) & 0x7F7F7F, 'check')
        diamond(cv, 64, c, e, 'check')
        diamond(cv, 96, 0xC04040, 0x802020)
        save_png('Floor%02d.png' % n, cv)


def main():
    os.makedirs(OUT, exist_ok=True)
    sprites = [u00(), u01(), u02(), u03(), u04(), u05(), u06(), cover(), upgrade_building(),
               shadow(), portrait()] + [person(n) for n in sorted(PEOPLE)] + decorations()
    for s in sprites:
        s.save()
    images()


if __name__ == '__main__':
    main()
