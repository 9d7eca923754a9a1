/*
 * Animates a 37-vertex green outline that moves in from the left toward the peer's component,
 * blends through a fixed series of keyframes beside it, and then moves off toward the right edge
 * of the frame. A small interpreter, readS, runs an int script (wlk). Its opcodes set the target,
 * the step sizes, the visibility mode and the pair of keyframe arrays to blend, and it returns at
 * each 'S', so one script step lasts about counterMax frames. Each animate call advances one
 * frame: it moves posX/posY toward goX/goY, interpolates the outline with calcPoints, requests
 * repaints, and resumes the script when the counter runs out or the target is reached. paintPane
 * draws the current state, including a displaced copy of the component while compVis is 0.
 */
package com.telnovik.devkit.application.peerstuff;

import java.awt.Color;
import java.awt.Graphics;

public class PaneSp {
    /**
     * Source of the component geometry (compX, compY, comp), of the frame size used by 'w', 'h'
     * and the on-screen check, of repaint, and of stopIt, which the script calls when it ends.
     */
    public Peer    peer;
    /**
     * Screen origin of the outline; paintPane translates to it, so keyframe coordinates are
     * offsets from here. With x offsets of at least 10, a start of -40 puts the whole outline left
     * of x = 0.
     */
    public int     posX, posY;
    /**
     * Movement target; animate treats it as reached once posX and posY are each within 1 of it,
     * which is why 'x'/'y' moving it by 10 keeps a standing figure from counting as arrived.
     */
    public int     goX, goY;
    /**
     * Per-frame step on each axis, set by 'a' with its sign pointing toward the target at that
     * moment; an axis stops once inside its 3-pixel-wide window, so a step of 2 cannot jump over
     * it.
     */
    public int     addX, addY;

    // coordinates for Component.paint( _here_ )
    public int     cX, cY;                         

    /**
     * points1 and points2 are the start and end keyframes of the current blend, assigned by
     * reference to the arrays below rather than copied; points is the blended result that
     * paintPane draws. All three hold 37 x,y pairs (74 ints) laid out x0,y0,x1,y1 and so on.
     */
    public int[]   points1, points2, points;
    /**
     * counter starts at the value given by 'c' (1 throughout wlk) and is incremented at the start
     * of every animate call; counterMax is the divisor of the blend and the count after which the
     * next script step is read.
     */
    public int     counter, counterMax;

    /**
     * Index of the next script cell readS reads; -1 is a terminal value that makes readS call
     * peer.stopIt().
     */
    public int     scrptPos;
    /**
     * Script index animate jumps to when the target is reached; wlk sets it to 36 for the walk-in
     * and to -1 afterwards, so the second arrival ends the animation.
     */
    public int     ifOkGoScrpt;
    /**
     * Mode 0 is the only value animate and paintPane test; wlk sets 1 at the start and 0 at index
     * 119, and 'E' sets -1.
     */
    public int     compVis=1;                      // 1=vis, 0=hidden, -1=run away
    /**
     * Script being interpreted: each cell is an opcode character or an integer operand following
     * one. It starts empty and is replaced by startScrpt.
     */
    public int[]   scrpt     = new int[0];

    /**
     * Phases by index: 0-6 set steps toward the component, arrival target 36 and compVis 1; 7-35
     * loop s1, s2, s3, s4 via 'G',7. On arrival, index 36 holds 7, which matches no opcode, so
     * reading continues at 37: steps become 0, the target shifts 10 on each axis, and 49-118 blend
     * stl, w1/w2 and m1/m2 in place. 119 sets compVis 0 and the target to the frame width; 140-150
     * set steps toward width-10 and restore goY; 151-178 repeat the s1-s4 cycle until arrival at
     * -1 stops it.
     */
    private int[]  wlk = {
            'a', 2, 1, 'i', +36, 'v', 1,
            'p', 1, 2, 'c', 1,  8, 'S',
            'p', 2, 3, 'c', 1, 11, 'S',
            'p', 3, 4, 'c', 1,  8, 'S',
            'p', 4, 1, 'c', 1, 11, 'S',
            'G', 7,
            'a', 0, 0, 'i', -1, 'x', 10, 'y', 10,
            ' ', ' ', ' ',
            'p', 1, 0, 'c', 1, 11, 'S',
            'p', 0, 5, 'c', 1, 12, 'S',
            'p', 5, 6, 'c', 1, 11, 'S',
            'p', 6, 5, 'c', 1, 11, 'S',
            'p', 5, 6, 'c', 1, 11, 'S',
            'p', 6, 5, 'c', 1, 11, 'S',
            'p', 5, 0, 'c', 1, 13, 'S',
            'p', 0,21, 'c', 1, 10, 'S',
            'p',21,22, 'c', 1, 10, 'S',
            'p',22,21, 'c', 1,  5, 'S',
            'v', 0, 'w', ' ', ' ', ' ', ' ',
            'p',21, 0, 'c', 1,  7, 'S',
            'p', 0, 0, 'c', 1, 10, 'S',
            'a', 2, 1, 'i', -1, 'w', ' ', 'x', -10, 'y', -10,
            'p', 1, 2, 'c', 1,  8, 'S',
            'p', 2, 3, 'c', 1, 11, 'S',
            'p', 3, 4, 'c', 1,  8, 'S',
            'p', 4, 1, 'c', 1, 11, 'S',
            'G', 151, 69 // 'E' !
    };

    /**
     * Keyframe code 0 of 'p': 37 x,y pixel offsets from posX,posY, joined in order and closed back
     * to vertex 0 by paintPane. x spans 10 to 29 and y 0 to 33, inside the 60x60 area animate
     * repaints from posX-10, posY-10.
     */
    private int[]  stl = {
            20,  4,                                 // 0
            22,  4,                                 // 1
            24,  2,                                 // 2
            22,  0,                                 // 3
            16,  0,                                 // 4
            14,  2,                                 // 5
            16,  4,                                 // 6
            18,  4,                                 // 7
            18,  6,                                 // 8
            15,  6,                                 // 9
            10, 10,                                 // 10
            10, 16,                                 // 11
            11, 15,                                 // 12
            12, 11,                                 // 13
            15,  9,                                 // 14
            16, 17,                                 // 15
            15, 19,                                 // 16
            13, 26,                                 // 17
            13, 33,                                 // 18
            15, 33,                                 // 19
            15, 26,                                 // 20
            17, 20,                                 // 21
            20, 18,                                 // 22
            23, 20,                                 // 23
            25, 26,                                 // 24
            25, 33,                                 // 25
            27, 33,                                 // 26
            27, 26,                                 // 27
            25, 19,                                 // 28
            23, 17,                                 // 29
            24,  9,                                 // 30
            27, 11,                                 // 31
            28, 15,                                 // 32
            29, 16,                                 // 33
            29, 10,                                 // 34
            23,  6,                                 // 35
            20,  6                                  // 36
    };

    /**
     * Keyframe code 1. s1 to s4 share vertices 0-9, 14-16, 21-23, 28-30 and 35-36 and differ only
     * in vertices 10-13, 17-20, 24-27 and 31-34, so blending around the cycle in wlk moves only
     * those groups; vertices 21-23 all sit at (19,18).
     */
    private int[]  s1 = {
            20,  4,                                 // 0
            21,  4,                                 // 1
            23,  2,                                 // 2
            21,  0,                                 // 3
            17,  0,                                 // 4
            15,  2,                                 // 5
            17,  4,                                 // 6
            18,  4,                                 // 7
            18,  6,                                 // 8
            16,  6,                                 // 9
            13, 11,                                 // 10
            15, 16,                                 // 11
            16, 16,                                 // 12
            15, 12,                                 // 13
            16,  9,                                 // 14
            17, 17,                                 // 15
            16, 18,                                 // 16
            15, 26,                                 // 17
            13, 33,                                 // 18
            15, 33,                                 // 19
            17, 26,                                 // 20
            19, 18,                                 // 21
            19, 18,                                 // 22
            19, 18,                                 // 23
            23, 24,                                 // 24
            21, 29,                                 // 25
            22, 30,                                 // 26
            25, 25,                                 // 27
            22, 18,                                 // 28
            21, 17,                                 // 29
            22,  9,                                 // 30
            22, 12,                                 // 31
            21, 14,                                 // 32
            22, 15,                                 // 33
            24, 11,                                 // 34
            22,  6,                                 // 35
            20,  6                                  // 36
    };

    /**
     * Keyframe code 2, the second step of the four-keyframe cycle in wlk.
     */
    private int[]  s2 = {
            20,  4,                                 // 0
            21,  4,                                 // 1
            23,  2,                                 // 2
            21,  0,                                 // 3
            17,  0,                                 // 4
            15,  2,                                 // 5
            17,  4,                                 // 6
            18,  4,                                 // 7
            18,  6,                                 // 8
            16,  6,                                 // 9
            12, 12,                                 // 10
            14, 17,                                 // 11
            15, 17,                                 // 12
            14, 13,                                 // 13
            16,  9,                                 // 14
            17, 17,                                 // 15
            16, 18,                                 // 16
            17, 25,                                 // 17
            12, 28,                                 // 18
            14, 29,                                 // 19
            19, 26,                                 // 20
            19, 18,                                 // 21
            19, 18,                                 // 22
            19, 18,                                 // 23
            23, 26,                                 // 24
            24, 33,                                 // 25
            26, 33,                                 // 26
            25, 25,                                 // 27
            22, 18,                                 // 28
            21, 17,                                 // 29
            22,  9,                                 // 30
            23, 13,                                 // 31
            23, 17,                                 // 32
            24, 17,                                 // 33
            25, 12,                                 // 34
            22,  6,                                 // 35
            20,  6                                  // 36
    };

    /**
     * Keyframe code 3 of 'p'.
     */
    private int[]  s3 = {
            20,  4,                                 // 0
            21,  4,                                 // 1
            23,  2,                                 // 2
            21,  0,                                 // 3
            17,  0,                                 // 4
            15,  2,                                 // 5
            17,  4,                                 // 6
            18,  4,                                 // 7
            18,  6,                                 // 8
            16,  6,                                 // 9
            12, 11,                                 // 10
            12, 16,                                 // 11
            13, 17,                                 // 12
            14, 12,                                 // 13
            16,  9,                                 // 14
            17, 17,                                 // 15
            16, 18,                                 // 16
            21, 24,                                 // 17
            20, 29,                                 // 18
            22, 30,                                 // 19
            23, 24,                                 // 20
            19, 18,                                 // 21
            19, 18,                                 // 22
            19, 18,                                 // 23
            18, 26,                                 // 24
            14, 33,                                 // 25
            16, 33,                                 // 26
            20, 26,                                 // 27
            22, 18,                                 // 28
            21, 17,                                 // 29
            22,  9,                                 // 30
            24, 12,                                 // 31
            25, 17,                                 // 32
            26, 17,                                 // 33
            26, 11,                                 // 34
            22,  6,                                 // 35
            20,  6                                  // 36
    };

    /**
     * Keyframe code 4; wlk blends it back into s1 to close the cycle.
     */
    private int[]  s4 = {
            20,  4,                                 // 0
            21,  4,                                 // 1
            23,  2,                                 // 2
            21,  0,                                 // 3
            17,  0,                                 // 4
            15,  2,                                 // 5
            17,  4,                                 // 6
            18,  4,                                 // 7
            18,  6,                                 // 8
            16,  6,                                 // 9
            12, 12,                                 // 10
            13, 17,                                 // 11
            14, 17,                                 // 12
            14, 13,                                 // 13
            16,  9,                                 // 14
            17, 17,                                 // 15
            16, 18,                                 // 16
            21, 25,                                 // 17
            22, 33,                                 // 18
            24, 33,                                 // 19
            23, 25,                                 // 20
            19, 18,                                 // 21
            19, 18,                                 // 22
            19, 18,                                 // 23
            18, 24,                                 // 24
            13, 28,                                 // 25
            14, 30,                                 // 26
            20, 25,                                 // 27
            22, 18,                                 // 28
            21, 17,                                 // 29
            22,  9,                                 // 30
            24, 13,                                 // 31
            24, 17,                                 // 32
            25, 17,                                 // 33
            26, 12,                                 // 34
            22,  6,                                 // 35
            20,  6                                  // 36
    };

    /**
     * Keyframe code 5. w1, w2 and w3 equal stl except in vertices 31-34, so blending from stl into
     * w1 and between w1 and w2 moves only that group; wlk blends between w1 and w2 four times.
     */
    private int[]  w1 = {
            20,  4,                                 // 0
            22,  4,                                 // 1
            24,  2,                                 // 2
            22,  0,                                 // 3
            16,  0,                                 // 4
            14,  2,                                 // 5
            16,  4,                                 // 6
            18,  4,                                 // 7
            18,  6,                                 // 8
            15,  6,                                 // 9
            10, 10,                                 // 10
            10, 16,                                 // 11
            11, 15,                                 // 12
            12, 11,                                 // 13
            15,  9,                                 // 14
            16, 17,                                 // 15
            15, 19,                                 // 16
            13, 26,                                 // 17
            13, 33,                                 // 18
            15, 33,                                 // 19
            15, 26,                                 // 20
            17, 20,                                 // 21
            20, 18,                                 // 22
            23, 20,                                 // 23
            25, 26,                                 // 24
            25, 33,                                 // 25
            27, 33,                                 // 26
            27, 26,                                 // 27
            25, 19,                                 // 28
            23, 17,                                 // 29
            24,  9,                                 // 30
            29, 10,                                 // 31
            34, 10,                                 // 32
            34,  9,                                 // 33
            29,  8,                                 // 34
            23,  6,                                 // 35
            20,  6                                  // 36
    };

    /**
     * Keyframe code 6 of 'p'.
     */
    private int[]  w2 = {
            20,  4,                                 // 0
            22,  4,                                 // 1
            24,  2,                                 // 2
            22,  0,                                 // 3
            16,  0,                                 // 4
            14,  2,                                 // 5
            16,  4,                                 // 6
            18,  4,                                 // 7
            18,  6,                                 // 8
            15,  6,                                 // 9
            10, 10,                                 // 10
            10, 16,                                 // 11
            11, 15,                                 // 12
            12, 11,                                 // 13
            15,  9,                                 // 14
            16, 17,                                 // 15
            15, 19,                                 // 16
            13, 26,                                 // 17
            13, 33,                                 // 18
            15, 33,                                 // 19
            15, 26,                                 // 20
            17, 20,                                 // 21
            20, 18,                                 // 22
            23, 20,                                 // 23
            25, 26,                                 // 24
            25, 33,                                 // 25
            27, 33,                                 // 26
            27, 26,                                 // 27
            25, 19,                                 // 28
            23, 17,                                 // 29
            24,  9,                                 // 30
            29,  9,                                 // 31
            32,  2,                                 // 32
            31,  1,                                 // 33
            28,  7,                                 // 34
            23,  6,                                 // 35
            20,  6                                  // 36
    };

    /**
     * Keyframe code 7 of 'p'.
     */
    private int[]  w3 = {
            20,  4,                                 // 0
            22,  4,                                 // 1
            24,  2,                                 // 2
            22,  0,                                 // 3
            16,  0,                                 // 4
            14,  2,                                 // 5
            16,  4,                                 // 6
            18,  4,                                 // 7
            18,  6,                                 // 8
            15,  6,                                 // 9
            10, 10,                                 // 10
            10, 16,                                 // 11
            11, 15,                                 // 12
            12, 11,                                 // 13
            15,  9,                                 // 14
            16, 17,                                 // 15
            15, 19,                                 // 16
            13, 26,                                 // 17
            13, 33,                                 // 18
            15, 33,                                 // 19
            15, 26,                                 // 20
            17, 20,                                 // 21
            20, 18,                                 // 22
            23, 20,                                 // 23
            25, 26,                                 // 24
            25, 33,                                 // 25
            27, 33,                                 // 26
            27, 26,                                 // 27
            25, 19,                                 // 28
            23, 17,                                 // 29
            24,  9,                                 // 30
            30,  8,                                 // 31
            28,  1,                                 // 32
            27,  2,                                 // 33
            28,  7,                                 // 34
            23,  6,                                 // 35
            20,  6                                  // 36
    };

    /**
     * Keyframe code 21; the codes jump from 7 to 21, so 8 to 20 select nothing in 'p'.
     */
    private int[]  m1 = {
            20,  4,                                 // 0
            21,  4,                                 // 1
            23,  2,                                 // 2
            21,  0,                                 // 3
            17,  0,                                 // 4
            15,  2,                                 // 5
            17,  4,                                 // 6
            18,  4,                                 // 7
            18,  6,                                 // 8
            16,  6,                                 // 9
            13, 12,                                 // 10
            14, 16,                                 // 11
            15, 17,                                 // 12
            15, 12,                                 // 13
            16,  9,                                 // 14
            17, 17,                                 // 15
            16, 18,                                 // 16
            15, 26,                                 // 17
            15, 33,                                 // 18
            17, 33,                                 // 19
            17, 26,                                 // 20
            19, 18,                                 // 21
            19, 18,                                 // 22
            19, 18,                                 // 23
            22, 25,                                 // 24
            21, 32,                                 // 25
            23, 33,                                 // 26
            24, 25,                                 // 27
            22, 18,                                 // 28
            21, 17,                                 // 29
            22,  9,                                 // 30
            26, 10,                                 // 31
            29, 13,                                 // 32
            30, 13,                                 // 33
            27,  9,                                 // 34
            22,  6,                                 // 35
            20,  6                                  // 36
    };

    /**
     * Keyframe code 22; wlk blends m1 to m2 and back before setting compVis to 0.
     */
    private int[]  m2 = {
            20,  4,                                 // 0
            21,  4,                                 // 1
            23,  2,                                 // 2
            21,  0,                                 // 3
            17,  0,                                 // 4
            15,  2,                                 // 5
            17,  4,                                 // 6
            18,  4,                                 // 7
            18,  6,                                 // 8
            16,  6,                                 // 9
            13, 10,                                 // 10
            11, 15,                                 // 11
            11, 16,                                 // 12
            14, 11,                                 // 13
            16,  9,                                 // 14
            17, 17,                                 // 15
            16, 18,                                 // 16
            15, 25,                                 // 17
            15, 32,                                 // 18
            17, 33,                                 // 19
            17, 26,                                 // 20
            19, 18,                                 // 21
            19, 18,                                 // 22
            19, 18,                                 // 23
            21, 25,                                 // 24
            21, 33,                                 // 25
            23, 33,                                 // 26
            23, 25,                                 // 27
            22, 18,                                 // 28
            21, 17,                                 // 29
            22,  9,                                 // 30
            27, 10,                                 // 31
            31,  5,                                 // 32
            30,  5,                                 // 33
            26,  8,                                 // 34
            22,  6,                                 // 35
            20,  6                                  // 36
    };

    /**
     * Keyframe code 23 of 'p'.
     */
    private int[]  m3 = {
            20,  4,                                 // 0
            21,  4,                                 // 1
            23,  1,                                 // 2
            21,  0,                                 // 3
            17,  1,                                 // 4
            15,  3,                                 // 5
            18,  4,                                 // 6
            18,  4,                                 // 7
            18,  6,                                 // 8
            16,  6,                                 // 9
            12,  9,                                 // 10
            10, 14,                                 // 11
            10, 15,                                 // 12
            13, 10,                                 // 13
            16,  9,                                 // 14
            18, 17,                                 // 15
            17, 18,                                 // 16
            15, 25,                                 // 17
            16, 33,                                 // 18
            18, 33,                                 // 19
            17, 26,                                 // 20
            20, 18,                                 // 21
            20, 18,                                 // 22
            20, 18,                                 // 23
            22, 25,                                 // 24
            22, 32,                                 // 25
            24, 32,                                 // 26
            24, 25,                                 // 27
            23, 18,                                 // 28
            22, 17,                                 // 29
            22,  9,                                 // 30
            27,  9,                                 // 31
            33, 10,                                 // 32
            32,  9,                                 // 33
            27,  7,                                 // 34
            22,  6,                                 // 35
            20,  6                                  // 36
    };

    /**
     * Reads peer.compX, peer.compY and peer.comp, so those must be set first. Example: a component
     * at (200,100) that is 30 high gives posX -40, posY 130, goX 175 and goY 90. The first 'a'
     * then picks steps +2 and -1; y settles at 91 after 39 frames, and x reaches 174 after 107,
     * when the walk-in counts as arrived.
     */
    public PaneSp (final Peer peer_) {
        peer  = peer_;
        posY  = peer.compY + peer.comp.getHeight();
        posX  = -40;
        goX   = peer.compX - 25;
        goY   = peer.compY + peer.comp.getHeight() - 40;
        // cX,cY start at the component's own position and change only through 'X'/'Y' or, while
        // compVis is 0, by 15 per frame in animate.
        cX    = peer.compX;
        cY    = peer.compY;
        // All three buffers take stl's length of 74; calcPoints and paintPane iterate over
        // points.length, so every keyframe must have at least that many entries.
        points  = new int[stl.length];
        points1 = new int[stl.length];
        points2 = new int[stl.length];
        // Must follow the goX/goY assignments, because the first 'a' compares posX/posY against
        // them to choose step signs. It runs the script up to the first 'S', so keyframes and
        // counterMax are set before the first animate.
        startScrpt( wlk );
    }
    
    /**
     * If both axes are within 1 of the target, it jumps the script to ifOkGoScrpt and runs it
     * without moving, blending or repainting in that frame. Otherwise it steps each axis still
     * outside its window, recomputes the outline, requests repaints, and reads the next script
     * step once counter passes counterMax.
     */
    public void animate () {
                    // animiere hier die Welt ;)
        counter++;

                    // already arrived?
        if (  posX>=goX-1 && posX<=goX+1
            &&posY>=goY-1 && posY<=goY+1
           ) {
            // Overrides wherever the script was and abandons the running blend; during the walk-in
            // this jumps to 36, and after the second arrival to -1.
            scrptPos = ifOkGoScrpt;
            readS();
              
        } else {
                    
                    // animiere hier die Welt ;)
            if ( compVis==0 )
                cY+= 15;
            // Each axis moves on its own and stops inside its ±1 window, so in the constructor
            // example y stops after 39 frames while x keeps moving until frame 107.
            if ( posX<goX-1 || posX>goX+1 )
                posX+= addX;
            if ( posY<goY-1 || posY>goY+1 )
                posY+= addY;

                    // move, counter
            calcPoints();
            // Repaints the component's original bounds, one pixel wider and taller, matching the
            // area paintPane fills with the background color.
            peer.repaint( peer.compX, peer.compY, peer.comp.getWidth()+1,peer.comp.getHeight()+1 );
            // Skipped once the displaced copy's top reaches the frame height; e.g. with a 400-high
            // frame and compY 100, that happens after 20 frames of 15 pixels. cY keeps growing
            // after that.
            if ( cY<peer.frame.getHeight() )                             // if on-screen
                peer.repaint( cX,cY, peer.comp.getWidth(),peer.comp.getHeight() );
            // The 60x60 area starting 10 pixels up and left of the origin covers the outline's
            // offsets (x 10-34, y 0-33) at both this and the previous position, which differ by at
            // most the 2- and 1-pixel steps wlk uses.
            peer.repaint( posX-10,posY-10, 60,60 );

                    // rekursion
            if ( counter>counterMax )
                readS();
        }
    }

    /**
     * Linear blend in integer arithmetic, points = counter*(p2-p1)/counterMax + p1, with division
     * truncating toward zero. Example: counter 4, counterMax 8, p1 15, p2 17 gives 4*2/8+15 = 16;
     * with p1 13 and p2 12 it gives -4/8+13 = 13. With 'c',1,8, animate calls this for counter 2
     * through 9 before reading the next step.
     */
    private void calcPoints () {
        for ( int i=0; i<points.length; i++ )
            points[i] = counter * (points2[i]-points1[i]) /counterMax + points1[i];
    }

    /**
     * Draws onto the Graphics supplied by the caller; the component copy is drawn first, so the
     * outline ends up on top of it.
     */
    public void paintPane ( final Graphics g ) {
        // Only in mode 0 does this paint the component: it blanks the component's original bounds
        // with its background color, then paints it shifted to cX,cY. The shift is undone so that
        // the outline's translation starts from the unshifted origin.
        if ( compVis==0 ) {
            g.setColor( peer.comp.getBackground() );
            g.fillRect( peer.compX,peer.compY, peer.comp.getWidth()+1,peer.comp.getHeight()+1 );
            g.translate( cX,cY );
            peer.comp.paint( g );
            g.translate( -cX,-cY );
        }
        int  x=posX, y=posY;
        g.translate( posX,posY );
        g.setColor( new Color( 20,170,20 ) );

        // Joins each vertex to the next: with 74 entries i runs from 0 to 70 in steps of 2,
        // drawing 36 edges from vertex 0 to vertex 36.
        for ( int i=0; i<points.length-2; i+=2 )
            g.drawLine( points[i],points[i+1], points[i+2],points[i+3] );
        // Closes the outline from vertex 0 to vertex 36, giving 37 edges in all.
        g.drawLine( points[0],points[1], points[points.length-2],points[points.length-1] );
    }
    
/////////////////////////////////////////////////////////////////////////////////////

    private void readS () {
        // In wlk, -1 is reached only through ifOkGoScrpt, since the 'G' operands are 7 and 151.
        if (scrptPos==-1) {
            peer.stopIt(); return;
        }
        // Reads one opcode and advances past it; each case then consumes its own operands. Codes
        // that match no case, such as the space fillers or the 7 read at index 36, do nothing, and
        // the call moves on to the next cell. Reading past the end of scrpt throws
        // ArrayIndexOutOfBoundsException.
        switch (scrpt[scrptPos++]) {

            // 'E' calls peer.stopIt() and sets compVis to -1, after which paintPane no longer
            // draws the component and animate no longer moves cY.
            case 'E' : peer.stopIt(); compVis=-1;
                                           return;
            
            // 'G' jumps: the operand is read, advancing scrptPos, and then replaces it. Every loop
            // formed with 'G' needs an 'S' inside it, or readS recurses without end and overflows
            // the stack.
            case 'G' : scrptPos = scrpt[scrptPos++];
                                           break;
                                           
            // 'S' returns without recursing, so the rest of the step is carried out by later
            // animate calls.
            case 'S' :                     return; // Ende
                                                                   
            // 'X' and 'Y' set the component copy's drawing position outright, while 'x'/'y' shift
            // the target.
            case 'X' : cX = scrpt[scrptPos++];
                                           break;

            case 'Y' : cY = scrpt[scrptPos++];
                                           break;

                    // Schrittweite in Richtung Ziel
            case 'a' : addX = posX<goX? scrpt[scrptPos++] : -scrpt[scrptPos++];
                       // 'a' takes two operands; only the chosen branch of each conditional runs,
                       // so one cell is read per axis. The sign follows the target at this moment:
                       // at wlk 140, goX already holds the frame width from 121, so addX is +2.
                       // goY is still 10 greater than at the start, so addY is +1, yet y stays put
                       // because 'y',-10 then moves goY back to within 1 of posY.
                       addY = posY<goY? scrpt[scrptPos++] : -scrpt[scrptPos++];
                                           break;

                    // neue Loop-Position
            case 'i' : ifOkGoScrpt = scrpt[scrptPos++];
                                           // 'i' sets ifOkGoScrpt; a value of -1 makes the next
                                           // arrival call peer.stopIt() through readS.
                                           break;

                    // ausblenden
            case 'v' : compVis  = scrpt[scrptPos++];
                                           // 'v' sets compVis; while it is 0, animate moves cY
                                           // down 15 pixels per frame and paintPane draws the
                                           // component there.
                                           break;

            // 'c' takes the start value of counter and then counterMax for the next blend;
            // counterMax must be non-zero, because calcPoints divides by it.
            case 'c' : counter    = scrpt[scrptPos++];
            		   counterMax = scrpt[scrptPos++];
            		   break;
            		   
                    // neue koordinaten
            case 'x' : goX += scrpt[scrptPos++];
                                           break;

            // 'y' shifts goY by its operand, as 'x' does for goX. wlk uses +10 and -10 pairs to
            // move the target off the standing figure and then restore it.
            case 'y' : goY += scrpt[scrptPos++];
                                           break;

                    // walk off screen
            case 'w' : goX = peer.frame.getWidth();
                                           // 'w' and 'h' move the target to the frame's right or
                                           // bottom edge; wlk follows 'w' with 'x',-10, so its
                                           // final target is 10 pixels inside the right edge.
                                           break;

                    // walk off screen
            case 'h' : goY = peer.frame.getHeight();
                                           break;

                    // neue Punkte
            case 'p' : switch (scrpt[scrptPos++]) {
                        // 'p' takes two operands: the code of the start keyframe, then the code of
                        // the end keyframe. Valid codes are 0-7 and 21-23; any other code leaves
                        // that array as it was, though the operand is still consumed.
                        case +0 : points1 = stl;
                                           break;
                        case +1 : points1 = s1;
                                           break;
                        case +2 : points1 = s2;
                                           break;
                        case +3 : points1 = s3;
                                           break;
                        case +4 : points1 = s4;
                                           break;
                        case +5 : points1 = w1;
                                           break;
                        case +6 : points1 = w2;
                                           break;
                        case +7 : points1 = w3;
                                           break;
                        case 21 : points1 = m1;
                                           break;
                        case 22 : points1 = m2;
                                           break;
                        case 23 : points1 = m3;
                                           break;
                        }
                        // Same mapping for the end keyframe. Both fields reference the shared
                        // arrays, so a pair such as 0,0 holds stl still for the whole step.
                        switch (scrpt[scrptPos++]) {
                        case +0 : points2 = stl;
                                           break;
                        case +1 : points2 = s1;
                                           break;
                        case +2 : points2 = s2;
                                           break;
                        case +3 : points2 = s3;
                                           break;
                        case +4 : points2 = s4;
                                           break;
                        case +5 : points2 = w1;
                                           break;
                        case +6 : points2 = w2;
                                           break;
                        case +7 : points2 = w3;
                                           break;
                        case 21 : points2 = m1;
                                           break;
                        case 22 : points2 = m2;
                                           break;
                        case 23 : points2 = m3;
                        }
                                           break;
        }
        // Every case except 'S' and 'E' reaches this call, so one run executes all cells up to the
        // next 'S' with one stack frame per instruction. The first run from the constructor, for
        // example, nests six calls before returning at the 'S' at index 13.
        readS();
    }

    /**
     * Resets the position to 0 and runs the new script up to its first 'S'. It does not reset
     * counter, the keyframes or the targets, so the script must set whichever of these it relies
     * on.
     */
    private void startScrpt ( final int[] scrpt_ ) {
        scrptPos = 0;
        scrpt = scrpt_;
        readS();
    }
}
