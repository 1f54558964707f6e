#!/usr/bin/env python3
"""Writes the floor maps src/main/resources/GameMap00.dat .. GameMap05.dat (Progress.readMap).

One layer of W x H cells, 32x16 diamond tiles. A cell holds tileset frame + 1: frame 0 is the
floor. The wall band (the top four rows and the last four columns, always blocked) is left empty
(0): GameMap.paint draws the wall decoration (DecorationWallpaper) there, under the tiles.
"""
import os
import struct

OUT = os.path.join(os.path.dirname(__file__), "..", "src", "main", "resources")
W = H = 40

for floor in range(6):
    data = bytearray()
    head = "DIAMONDMAPEDIT_1.1".encode("utf-8")
    data += struct.pack(">H", len(head)) + head
    data += struct.pack(">iiiii", 1, W, H, 32, 16)
    for row in range(H):
        for col in range(W):
            data += struct.pack(">i", 0 if row < 4 or col >= W - 4 else 1)
    with open(os.path.join(OUT, "GameMap0%d.dat" % floor), "wb") as f:
        f.write(data)
