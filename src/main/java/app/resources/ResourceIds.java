/*
 * Holds a flat set of public static int arrays and int positions, plus hex decoders, one of which
 * builds an array while the class initializes. Literal arrays are filled straight from their
 * initializers. attrss is computed instead: decodeInts turns pairs of hex characters into bytes
 * through decodeBytes, then reads those bytes four at a time as little-endian ints. Nothing in the
 * class links an index field to an array or checks it against any length, so callers must pair
 * each index with its array. Every field is static and non-final, so all readers share one copy
 * and any code can reassign it at run time.
 */
package app.resources;

/**
 * Styleable attribute id arrays and the indices into them.
 */
public abstract class ResourceIds
{


	/**
	 * Not final, so this is not a compile-time constant. Callers read the current value at run
	 * time, and a reassignment is seen by every later reader.
	 */
	public static int idxA = 6;


	/**
	 * Each index value is an independent literal. Changing one shifts no other index and no array.
	 */
	public static int idxA0 = 18;


	/**
	 * Seven entries in ascending order, so the valid positions are 0 to 6. Any larger or negative
	 * index throws ArrayIndexOutOfBoundsException.
	 */
	public static int[] attrsA1 = new int[]{
		2130968744, 2130968765, 2130968766, 2130968767,
		2130969502, 2130969534, 2130969535
	};


	/**
	 * Nine entries in ascending order, so the valid positions are 0 to 8.
	 */
	public static int[] attrsA2 = new int[]{
		2130968626, 2130968710, 2130968888, 2130968909,
		2130969429, 2130969486, 2130969487, 2130969490,
		2130969763
	};


	/**
	 * Several index fields hold 1, among them idxA3, idxC1 and idxC4. Nothing requires index
	 * values to be distinct.
	 */
	public static int idxA3 = 1;


	/**
	 * Three entries. The last two equal those of attrsw4 at the same positions, but position 0
	 * differs, so the two arrays are not interchangeable.
	 */
	public static int[] attrsA4 = new int[]{
		16842804, 16844159, 2130969251
	};


	/**
	 * Eight entries, so the valid positions are 0 to 7.
	 */
	public static int[] attrsA5 = new int[]{
		16843039, 16843040, 16843840, 2130968656,
		2130968681, 2130968891, 2130969504, 2130969512
	};


	public static int idxA6 = 24;


	/**
	 * Starts a run in which idxA7 through idxZ7 take 32 through 57, one apart in letter order, and
	 * idxa8 continues it at 58. The run is not computed, so an inserted value leaves the later
	 * literals unchanged unless each one is edited.
	 */
	public static int idxA7 = 32;


	/**
	 * Three entries, so the valid positions are 0 to 2.
	 */
	public static int[] attrsA8 = new int[]{
		16842960, 16842994, 16842995
	};


	/**
	 * Together with idxA, belongs to a run in which the single-letter fields idxA to idxU hold 6
	 * to 26 in letter order.
	 */
	public static int idxB = 7;


	public static int idxB0 = 19;


	public static int idxB1 = 0;


	/**
	 * Eight entries in ascending order, so the valid positions are 0 to 7.
	 */
	public static int[] attrsB2 = new int[]{
		2130969274, 2130969275, 2130969276, 2130969431,
		2130969433, 2130969434, 2130969436, 2130969438
	};


	public static int idxB3 = 2;


	public static int idxB4 = 0;


	public static int idxB5 = 2;


	public static int idxB6 = 25;


	public static int idxB7 = 33;


	public static int idxC = 8;


	public static int idxC0 = 20;


	public static int idxC1 = 1;


	/**
	 * Eighteen entries. Positions 1 to 11 hold exactly the eleven values of attrsu8, so attrsC2[i
	 * + 1] equals attrsu8[i]; for example, attrsC2[1] and attrsu8[0] are both 16843552.
	 */
	public static int[] attrsC2 = new int[]{
		16843551, 16843552, 16843553, 16843554,
		16843555, 16843556, 16843557, 16843558,
		16843559, 16843560, 16843770, 16843840,
		2130968913, 2130969082, 2130969381, 2130969383,
		2130969745, 2130969747
	};


	public static int idxC3 = 3;


	public static int idxC4 = 1;


	public static int idxC5 = 3;


	public static int idxC6 = 26;


	public static int idxC7 = 34;


	public static int idxD = 9;


	public static int idxD0 = 21;


	public static int idxD1 = 2;


	/**
	 * Twenty entries. The first sixteen match attrsF2 position for position, but from position 16
	 * the arrays differ: here it holds 2130969765, while attrsF2 holds 2130969764. An index past
	 * 15 therefore cannot be shared between them.
	 */
	public static int[] attrsD2 = new int[]{
		16843551, 16843554, 16843555, 16843556,
		16843557, 16843558, 16843559, 16843560,
		16843770, 16843840, 2130968913, 2130969082,
		2130969381, 2130969383, 2130969745, 2130969747,
		2130969765, 2130969766, 2130969767, 2130969768
	};


	public static int idxD3 = 4;


	public static int idxD4 = 2;


	public static int idxD5 = 4;


	/**
	 * Sixteen entries, so the valid positions are 0 to 15.
	 */
	public static int[] attrsD6 = new int[]{
		16842901, 16842902, 16842903, 16842904,
		16842906, 16842907, 16843105, 16843106,
		16843107, 16843108, 16843692, 16844165,
		2130969067, 2130969077, 2130969622, 2130969671
	};


	public static int idxD7 = 35;


	public static int idxE = 10;


	public static int idxE0 = 23;


	public static int idxE1 = 3;


	/**
	 * Twelve entries, so the valid positions are 0 to 11.
	 */
	public static int[] attrsE2 = new int[]{
		2130968913, 2130968950, 2130969082, 2130969164,
		2130969383, 2130969447, 2130969449, 2130969450,
		2130969451, 2130969452, 2130969536, 2130969745
	};


	public static int idxE3 = 5;


	/**
	 * Three entries, so the valid positions are 0 to 2.
	 */
	public static int[] attrsE4 = new int[]{
		2130968656, 2130968780, 2130969165
	};


	public static int idxE5 = 5;


	public static int idxE6 = 0;


	public static int idxE7 = 36;


	public static int idxF = 11;


	/**
	 * A single entry, so 0 is the only valid position.
	 */
	public static int[] attrsF0 = new int[]{
		2130968623
	};


	public static int idxF1 = 4;


	/**
	 * Twenty entries, so the valid positions are 0 to 19. Its position 16 holds 2130969764, a
	 * value attrsD2 does not contain.
	 */
	public static int[] attrsF2 = new int[]{
		16843551, 16843554, 16843555, 16843556,
		16843557, 16843558, 16843559, 16843560,
		16843770, 16843840, 2130968913, 2130969082,
		2130969381, 2130969383, 2130969745, 2130969747,
		2130969764, 2130969765, 2130969766, 2130969767
	};


	public static int idxF3 = 7;


	/**
	 * Five entries, so the valid positions are 0 to 4.
	 */
	public static int[] attrsF4 = new int[]{
		2130969270, 2130969272, 2130969411, 2130969577,
		2130969703
	};


	public static int idxF5 = 6;


	public static int idxF6 = 1;


	public static int idxF7 = 37;


	public static int idxG = 12;


	/**
	 * Two entries, so the valid positions are 0 and 1.
	 */
	public static int[] attrsG0 = new int[]{
		2130969472, 2130969515
	};


	public static int idxG1 = 5;


	/**
	 * Ten entries, so the valid positions are 0 to 9.
	 */
	public static int[] attrsG2 = new int[]{
		2130969082, 2130969383, 2130969384, 2130969385,
		2130969421, 2130969423, 2130969424, 2130969749,
		2130969750, 2130969751
	};


	public static int idxG3 = 8;


	public static int idxG4 = 0;


	/**
	 * Thirty entries, so the valid positions are 0 to 29.
	 */
	public static int[] attrsG5 = new int[]{
		16842766, 16842788, 16843078, 16843486,
		16843487, 2130969086, 2130969087, 2130969168,
		2130969169, 2130969341, 2130969675, 2130969676,
		2130969677, 2130969682, 2130969683, 2130969684,
		2130969688, 2130969689, 2130969690, 2130969691,
		2130969692, 2130969696, 2130969697, 2130969698,
		2130969731, 2130969732, 2130969733, 2130969738,
		2130969739, 2130969740
	};


	public static int idxG6 = 2;


	public static int idxG7 = 38;


	public static int idxH = 13;


	/**
	 * Thirteen entries, so the valid positions are 0 to 12.
	 */
	public static int[] attrsH0 = new int[]{
		16843071, 16843072, 2130968728, 2130968729,
		2130968730, 2130968732, 2130968733, 2130968734,
		2130968880, 2130968881, 2130968883, 2130968884,
		2130968886
	};


	public static int idxH1 = 6;


	/**
	 * Sixty-seven entries, so the valid positions are 0 to 66. Unlike attrsX1 and attrsY1, it has
	 * no 2130969217, so positions after that point do not line up with those arrays.
	 */
	public static int[] attrsH2 = new int[]{
		16842948, 16842996, 16842997, 16842999,
		16843000, 16843001, 16843002, 16843701,
		16843702, 2130968676, 2130968677, 2130968678,
		2130968738, 2130968870, 2130969186, 2130969187,
		2130969188, 2130969189, 2130969190, 2130969191,
		2130969192, 2130969193, 2130969194, 2130969195,
		2130969196, 2130969197, 2130969198, 2130969199,
		2130969200, 2130969201, 2130969202, 2130969203,
		2130969204, 2130969205, 2130969206, 2130969207,
		2130969208, 2130969209, 2130969210, 2130969211,
		2130969212, 2130969213, 2130969214, 2130969215,
		2130969216, 2130969218, 2130969219, 2130969220,
		2130969221, 2130969222, 2130969223, 2130969224,
		2130969225, 2130969226, 2130969227, 2130969229,
		2130969230, 2130969231, 2130969232, 2130969233,
		2130969234, 2130969235, 2130969236, 2130969328,
		2130969333, 2130969338, 2130969342
	};


	public static int idxH3 = 9;


	public static int idxH4 = 1;


	/**
	 * Three entries, so the valid positions are 0 to 2.
	 */
	public static int[] attrsH5 = new int[]{
		2130969538, 2130969539, 2130969540
	};


	public static int idxH6 = 3;


	public static int idxH7 = 39;


	public static int idxI = 14;


	/**
	 * A single entry, so 0 is the only valid position.
	 */
	public static int[] attrsI0 = new int[]{
		2130968736
	};


	/**
	 * Three entries, so the valid positions are 0 to 2.
	 */
	public static int[] attrsI1 = new int[]{
		2130969123, 2130969125, 2130969126
	};


	/**
	 * Nine entries, so the valid positions are 0 to 8.
	 */
	public static int[] attrsI2 = new int[]{
		16842927, 16842948, 16843046, 16843047,
		16843048, 2130968939, 2130968944, 2130969334,
		2130969520
	};


	public static int idxI3 = 10;


	public static int idxI4 = 2;


	/**
	 * Ten entries, so the valid positions are 0 to 9.
	 */
	public static int[] attrsI5 = new int[]{
		16843039, 2130968610, 2130968630, 2130968653,
		2130968656, 2130968657, 2130968971, 2130969325,
		2130969504, 2130969512
	};


	public static int idxI6 = 4;


	public static int idxI7 = 40;


	public static int idxJ = 15;


	public static int idxJ0 = 0;


	public static int idxJ1 = 0;


	/**
	 * Four entries, so the valid positions are 0 to 3.
	 */
	public static int[] attrsJ2 = new int[]{
		16842931, 16842996, 16842997, 16843137
	};


	/**
	 * Ten entries, so the valid positions are 0 to 9.
	 */
	public static int[] attrsJ3 = new int[]{
		16843191, 16843192, 16843193, 16843194,
		2130969136, 2130969148, 2130969149, 2130969156,
		2130969157, 2130969162
	};


	public static int idxJ4 = 3;


	public static int idxJ5 = 0;


	public static int idxJ6 = 5;


	public static int idxJ7 = 41;


	public static int idxK = 16;


	/**
	 * Four entries, so the valid positions are 0 to 3.
	 */
	public static int[] attrsK0 = new int[]{
		16843016, 2130968739, 2130968740, 2130968741
	};


	public static int idxK1 = 1;


	/**
	 * Three entries, so the valid positions are 0 to 2.
	 */
	public static int[] attrsK2 = new int[]{
		2130969120, 2130969124, 2130969740
	};


	public static int idxK3 = 0;


	public static int idxK4 = 4;


	public static int idxK5 = 1;


	public static int idxK6 = 6;


	public static int idxK7 = 42;


	public static int idxL = 17;


	/**
	 * Forty-two entries, so the valid positions are 0 to 41.
	 */
	public static int[] attrsL0 = new int[]{
		16842804, 16842901, 16842904, 16842923,
		16843039, 16843087, 16843237, 2130968745,
		2130968746, 2130968750, 2130968751, 2130968754,
		2130968755, 2130968756, 2130968758, 2130968759,
		2130968760, 2130968761, 2130968762, 2130968763,
		2130968764, 2130968769, 2130968770, 2130968771,
		2130968773, 2130968782, 2130968783, 2130968784,
		2130968785, 2130968786, 2130968787, 2130968788,
		2130968987, 2130969095, 2130969109, 2130969113,
		2130969485, 2130969504, 2130969512, 2130969522,
		2130969662, 2130969672
	};


	public static int idxL1 = 2;


	public static int idxL2 = 0;


	public static int idxL3 = 1;


	/**
	 * Six entries, so the valid positions are 0 to 5.
	 */
	public static int[] attrsL4 = new int[]{
		16842766, 16842960, 16843156, 16843230,
		16843231, 16843232
	};


	public static int idxL5 = 2;


	public static int idxL6 = 7;


	public static int idxL7 = 43;


	public static int idxM = 18;


	public static int idxM0 = 0;


	/**
	 * Two entries, so the valid positions are 0 and 1.
	 */
	public static int[] attrsM1 = new int[]{
		2130968778, 2130968781
	};


	public static int idxM2 = 1;


	public static int idxM3 = 2;


	/**
	 * Twenty-three entries, so the valid positions are 0 to 22.
	 */
	public static int[] attrsM4 = new int[]{
		16842754, 16842766, 16842960, 16843014,
		16843156, 16843230, 16843231, 16843233,
		16843234, 16843235, 16843236, 16843237,
		16843375, 2130968589, 2130968609, 2130968611,
		2130968625, 2130968873, 2130969114, 2130969115,
		2130969419, 2130969518, 2130969725
	};


	public static int idxM5 = 3;


	public static int idxM6 = 8;


	public static int idxM7 = 44;


	public static int idxN = 19;


	public static int idxN0 = 1;


	public static int idxN1 = 0;


	public static int idxN2 = 2;


	public static int idxN3 = 3;


	/**
	 * Nine entries, so the valid positions are 0 to 8.
	 */
	public static int[] attrsN4 = new int[]{
		16842926, 16843052, 16843053, 16843054,
		16843055, 16843056, 16843057, 2130969466,
		2130969570
	};


	public static int idxN5 = 4;


	public static int idxN6 = 9;


	public static int idxN7 = 45;


	public static int idxO = 20;


	public static int idxO0 = 3;


	public static int idxO1 = 1;


	/**
	 * Two entries, so the valid positions are 0 and 1.
	 */
	public static int[] attrsO2 = new int[]{
		16843436, 16843437
	};


	public static int idxO3 = 4;


	/**
	 * Six entries, so the valid positions are 0 to 5.
	 */
	public static int[] attrsO4 = new int[]{
		2130969343, 2130969344, 2130969345, 2130969346,
		2130969347, 2130969348
	};


	public static int idxO5 = 5;


	public static int idxO6 = 10;


	public static int idxO7 = 46;


	public static int idxP = 21;


	public static int idxP0 = 4;


	/**
	 * Three entries, so the valid positions are 0 to 2.
	 */
	public static int[] attrsP1 = new int[]{
		2130968779, 2130969305, 2130969503
	};


	/**
	 * Five entries, so the valid positions are 0 to 4.
	 */
	public static int[] attrsP2 = new int[]{
		2130968649, 2130968650, 2130968651, 2130968652,
		2130968656
	};


	public static int idxP3 = 5;


	/**
	 * Six entries, so the valid positions are 0 to 5.
	 */
	public static int[] attrsP4 = new int[]{
		2130968629, 2130968950, 2130969380, 2130969382,
		2130969447, 2130969745
	};


	public static int idxP5 = 6;


	public static int idxP6 = 12;


	public static int idxP7 = 47;


	public static int idxQ = 22;


	public static int idxQ0 = 5;


	public static int idxQ1 = 0;


	/**
	 * Six entries, so the valid positions are 0 to 5.
	 */
	public static int[] attrsQ2 = new int[]{
		2130969277, 2130969278, 2130969279, 2130969280,
		2130969281, 2130969282
	};


	public static int idxQ3 = 6;


	/**
	 * Two entries, so the valid positions are 0 and 1.
	 */
	public static int[] attrsQ4 = new int[]{
		2130969422, 2130969425
	};


	public static int idxQ5 = 7;


	public static int idxQ6 = 14;


	public static int idxQ7 = 48;


	public static int idxR = 23;


	public static int idxR0 = 6;


	public static int idxR1 = 1;


	/**
	 * Seven entries, so the valid positions are 0 to 6.
	 */
	public static int[] attrsR2 = new int[]{
		16843296, 16843916, 2130968963, 2130969529,
		2130969530, 2130969531, 2130969532
	};


	public static int idxR3 = 7;


	/**
	 * Six entries, so the valid positions are 0 to 5.
	 */
	public static int[] attrsR4 = new int[]{
		2130968632, 2130968910, 2130969175, 2130969349,
		2130969381, 2130969523
	};


	public static int idxR5 = 8;


	/**
	 * A single entry, so 0 is the only valid position.
	 */
	public static int[] attrsR6 = new int[]{
		2130969666
	};


	public static int idxR7 = 49;


	public static int idxS = 24;


	public static int idxS0 = 7;


	public static int idxS1 = 2;


	public static int idxS2 = 0;


	public static int idxS3 = 8;


	/**
	 * Two entries, so the valid positions are 0 and 1.
	 */
	public static int[] attrsS4 = new int[]{
		2130968927, 2130969176
	};


	public static int idxS5 = 9;


	public static int idxS6 = 0;


	public static int idxS7 = 50;


	public static int idxT = 25;


	public static int idxT0 = 8;


	/**
	 * Twenty-four entries, so the valid positions are 0 to 23.
	 */
	public static int[] attrsT1 = new int[]{
		2130968793, 2130968794, 2130968795, 2130968887,
		2130969001, 2130969002, 2130969003, 2130969004,
		2130969005, 2130969006, 2130969007, 2130969008,
		2130969016, 2130969079, 2130969330, 2130969492,
		2130969494, 2130969567, 2130969702, 2130969704,
		2130969705, 2130969712, 2130969715, 2130969718
	};


	public static int idxT2 = 1;


	public static int idxT3 = 9;


	/**
	 * Three entries, so the valid positions are 0 to 2.
	 */
	public static int[] attrsT4 = new int[]{
		2130969619, 2130969620, 2130969621
	};


	/**
	 * Five entries, so the valid positions are 0 to 4.
	 */
	public static int[] attrsT5 = new int[]{
		16842930, 16843126, 16843131, 16843362,
		2130969461
	};


	/**
	 * Seventy-four entries, so the valid positions are 0 to 73.
	 */
	public static int[] attrsT6 = new int[]{
		16842766, 16842906, 16843039, 16843071,
		16843088, 16843095, 16843098, 2130968699,
		2130968700, 2130968701, 2130968702, 2130968703,
		2130968704, 2130968705, 2130968706, 2130968707,
		2130968708, 2130968709, 2130968903, 2130968904,
		2130968905, 2130968906, 2130968907, 2130968908,
		2130968911, 2130968912, 2130968977, 2130968978,
		2130968979, 2130968980, 2130968981, 2130968982,
		2130968983, 2130968984, 2130968989, 2130968990,
		2130968991, 2130968992, 2130968993, 2130968994,
		2130968996, 2130968997, 2130969000, 2130969090,
		2130969091, 2130969092, 2130969093, 2130969099,
		2130969100, 2130969101, 2130969102, 2130969442,
		2130969443, 2130969444, 2130969445, 2130969446,
		2130969455, 2130969456, 2130969457, 2130969463,
		2130969464, 2130969465, 2130969504, 2130969512,
		2130969549, 2130969550, 2130969551, 2130969552,
		2130969553, 2130969554, 2130969555, 2130969581,
		2130969582, 2130969583
	};


	public static int idxT7 = 51;


	public static int idxU = 26;


	public static int idxU0 = 9;


	/**
	 * Two entries, so the valid positions are 0 and 1.
	 */
	public static int[] attrsU1 = new int[]{
		2130969181, 2130969182
	};


	public static int idxU2 = 2;


	/**
	 * Thirteen entries, so the valid positions are 0 to 12.
	 */
	public static int[] attrsU3 = new int[]{
		16843237, 2130968731, 2130968745, 2130968747,
		2130968748, 2130968749, 2130968750, 2130969485,
		2130969504, 2130969512, 2130969559, 2130969568,
		2130969569
	};


	/**
	 * Five entries, so the valid positions are 0 to 4.
	 */
	public static int[] attrsU4 = new int[]{
		16843093, 16843097, 16843173, 2130969273,
		2130969504
	};


	/**
	 * Two entries, so the valid positions are 0 and 1.
	 */
	public static int[] attrsU5 = new int[]{
		16842960, 2130968871
	};


	public static int idxU6 = 0;


	public static int idxU7 = 52;


	/**
	 * Ten entries, so the valid positions are 0 to 9.
	 */
	public static int[] attrsV = new int[]{
		16843065, 2130969094, 2130969122, 2130969127,
		2130969339, 2130969517, 2130969519, 2130969731,
		2130969734, 2130969741
	};


	public static int idxV0 = 10;


	/**
	 * Five entries, so the valid positions are 0 to 4.
	 */
	public static int[] attrsV1 = new int[]{
		16843173, 16843551, 16844359, 2130968624,
		2130969167
	};


	public static int idxV2 = 3;


	/**
	 * Eleven entries, so the valid positions are 0 to 10.
	 */
	public static int[] attrsV3 = new int[]{
		16843015, 2130968716, 2130968718, 2130968720,
		2130968721, 2130968726, 2130968737, 2130968752,
		2130968988, 2130968995, 2130969756
	};


	/**
	 * Sixteen entries, so the valid positions are 0 to 15.
	 */
	public static int[] attrsV4 = new int[]{
		2130968612, 2130968656, 2130968971, 2130969134,
		2130969135, 2130969140, 2130969141, 2130969145,
		2130969146, 2130969147, 2130969159, 2130969160,
		2130969161, 2130969162, 2130969170, 2130969335
	};


	/**
	 * Six entries. attrsh holds the same six values in the same order, but as a separate array, so
	 * writing an element of one does not change the other.
	 */
	public static int[] attrsV5 = new int[]{
		16843036, 16843156, 16843157, 16843158,
		16843532, 16843533
	};


	public static int idxV6 = 1;


	public static int idxV7 = 53;


	/**
	 * The single-letter run restarts here: idxW, idxX, idxY and idxZ hold 1, 2, 3 and 4.
	 */
	public static int idxW = 1;


	public static int idxW0 = 11;


	/**
	 * Four entries, so the valid positions are 0 to 3.
	 */
	public static int[] attrsW1 = new int[]{
		16843015, 2130968716, 2130968726, 2130968727
	};


	public static int idxW2 = 4;


	public static int idxW3 = 0;


	/**
	 * Eight entries, so the valid positions are 0 to 7.
	 */
	public static int[] attrsW4 = new int[]{
		2130969088, 2130969143, 2130969337, 2130969431,
		2130969436, 2130969438, 2130969504, 2130969512
	};


	/**
	 * A single entry, so 0 is the only valid position.
	 */
	public static int[] attrsW5 = new int[]{
		16843161
	};


	public static int idxW6 = 2;


	public static int idxW7 = 54;


	public static int idxX = 2;


	public static int idxX0 = 12;


	/**
	 * One hundred nine entries, so the valid positions are 0 to 108. Its last entry, 2130969761,
	 * is one that attrsa2 does not hold.
	 */
	public static int[] attrsX1 = new int[]{
		16842948, 16842960, 16842972, 16842996,
		16842997, 16842999, 16843000, 16843001,
		16843002, 16843039, 16843040, 16843071,
		16843072, 16843551, 16843552, 16843553,
		16843554, 16843555, 16843556, 16843557,
		16843558, 16843559, 16843560, 16843701,
		16843702, 16843770, 16843840, 2130968629,
		2130968676, 2130968677, 2130968678, 2130968738,
		2130968870, 2130968950, 2130969047, 2130969048,
		2130969049, 2130969050, 2130969051, 2130969052,
		2130969053, 2130969054, 2130969055, 2130969056,
		2130969057, 2130969058, 2130969059, 2130969061,
		2130969062, 2130969063, 2130969064, 2130969065,
		2130969186, 2130969187, 2130969188, 2130969189,
		2130969190, 2130969191, 2130969192, 2130969193,
		2130969194, 2130969195, 2130969196, 2130969197,
		2130969198, 2130969199, 2130969200, 2130969201,
		2130969202, 2130969203, 2130969204, 2130969205,
		2130969206, 2130969207, 2130969208, 2130969209,
		2130969210, 2130969211, 2130969212, 2130969213,
		2130969214, 2130969215, 2130969216, 2130969217,
		2130969218, 2130969219, 2130969220, 2130969221,
		2130969222, 2130969223, 2130969224, 2130969225,
		2130969226, 2130969227, 2130969229, 2130969230,
		2130969231, 2130969232, 2130969233, 2130969234,
		2130969235, 2130969236, 2130969381, 2130969382,
		2130969447, 2130969454, 2130969745, 2130969747,
		2130969761
	};


	public static int idxX2 = 5;


	public static int idxX3 = 1;


	/**
	 * Thirty-six entries, so the valid positions are 0 to 35.
	 */
	public static int[] attrsX4 = new int[]{
		16842931, 16842964, 16842973, 16843039,
		2130968694, 2130968942, 2130968943, 2130968961,
		2130968971, 2130969088, 2130969135, 2130969137,
		2130969139, 2130969140, 2130969141, 2130969142,
		2130969147, 2130969148, 2130969149, 2130969150,
		2130969151, 2130969152, 2130969153, 2130969154,
		2130969158, 2130969160, 2130969162, 2130969163,
		2130969335, 2130969504, 2130969512, 2130969571,
		2130969572, 2130969573, 2130969574, 2130969726
	};


	/**
	 * A single entry, so 0 is the only valid position.
	 */
	public static int[] attrsX5 = new int[]{
		2130968931
	};


	public static int idxX6 = 3;


	public static int idxX7 = 55;


	public static int idxY = 3;


	public static int idxY0 = 13;


	/**
	 * Ninety entries, so the valid positions are 0 to 89.
	 */
	public static int[] attrsY1 = new int[]{
		16842948, 16842965, 16842966, 16842967,
		16842968, 16842969, 16842972, 16843039,
		16843040, 16843071, 16843072, 16843699,
		16843700, 16843840, 2130968676, 2130968677,
		2130968678, 2130968738, 2130968867, 2130968870,
		2130969047, 2130969048, 2130969049, 2130969050,
		2130969051, 2130969052, 2130969053, 2130969054,
		2130969055, 2130969056, 2130969057, 2130969058,
		2130969059, 2130969061, 2130969062, 2130969063,
		2130969064, 2130969065, 2130969175, 2130969186,
		2130969187, 2130969188, 2130969189, 2130969190,
		2130969191, 2130969192, 2130969193, 2130969194,
		2130969195, 2130969196, 2130969197, 2130969198,
		2130969199, 2130969200, 2130969201, 2130969202,
		2130969203, 2130969204, 2130969205, 2130969206,
		2130969207, 2130969208, 2130969209, 2130969210,
		2130969211, 2130969212, 2130969213, 2130969214,
		2130969215, 2130969216, 2130969217, 2130969218,
		2130969219, 2130969220, 2130969221, 2130969222,
		2130969223, 2130969224, 2130969225, 2130969226,
		2130969227, 2130969229, 2130969230, 2130969231,
		2130969232, 2130969233, 2130969234, 2130969235,
		2130969236, 2130969240
	};


	public static int idxY2 = 6;


	public static int idxY3 = 2;


	/**
	 * Two entries, so the valid positions are 0 and 1.
	 */
	public static int[] attrsY4 = new int[]{
		2130968777, 2130969618
	};


	/**
	 * Fourteen entries, so the valid positions are 0 to 13.
	 */
	public static int[] attrsY5 = new int[]{
		16843044, 16843045, 16843074, 2130969524,
		2130969545, 2130969585, 2130969586, 2130969588,
		2130969685, 2130969686, 2130969687, 2130969730,
		2130969742, 2130969743
	};


	public static int idxY6 = 4;


	public static int idxY7 = 56;


	public static int idxZ = 4;


	public static int idxZ0 = 14;


	/**
	 * Two entries, so the valid positions are 0 and 1.
	 */
	public static int[] attrsZ1 = new int[]{
		2130968872, 2130969458
	};


	/**
	 * Twenty-two entries, so the valid positions are 0 to 21.
	 */
	public static int[] attrsZ2 = new int[]{
		16842964, 16843191, 16843192, 16843193,
		16843194, 16843237, 2130968656, 2130968657,
		2130968897, 2130968971, 2130969108, 2130969110,
		2130969111, 2130969112, 2130969114, 2130969115,
		2130969485, 2130969504, 2130969512, 2130969568,
		2130969569, 2130969717
	};


	public static int idxZ3 = 3;


	/**
	 * Twelve entries, so the valid positions are 0 to 11.
	 */
	public static int[] attrsZ4 = new int[]{
		2130968947, 2130968948, 2130968949, 2130969250,
		2130969324, 2130969332, 2130969386, 2130969415,
		2130969426, 2130969727, 2130969728, 2130969729
	};


	/**
	 * A single entry, so 0 is the only valid position.
	 */
	public static int[] attrsZ5 = new int[]{
		2130969756
	};


	public static int idxZ6 = 5;


	public static int idxZ7 = 57;


	/**
	 * Twenty-nine entries, so the valid positions are 0 to 28.
	 */
	public static int[] attrsa = new int[]{
		2130968647, 2130968654, 2130968655, 2130968874,
		2130968875, 2130968876, 2130968877, 2130968878,
		2130968879, 2130968920, 2130968938, 2130968939,
		2130968971, 2130969089, 2130969097, 2130969103,
		2130969104, 2130969108, 2130969121, 2130969144,
		2130969269, 2130969412, 2130969461, 2130969468,
		2130969469, 2130969576, 2130969580, 2130969702,
		2130969716
	};


	public static int idxa0 = 5;


	/**
	 * Starts a run of idx?1 fields that rises by one per letter, from 15 here to 37 at idxw1.
	 */
	public static int idxa1 = 15;


	/**
	 * One hundred eleven entries. Compared with attrsX1 it adds 16843189, 16843190 and 2130968934
	 * and leaves out 2130969761 (109 + 3 - 1 = 111), so the same index names different values in
	 * the two arrays.
	 */
	public static int[] attrsa2 = new int[]{
		16842948, 16842960, 16842972, 16842996,
		16842997, 16842999, 16843000, 16843001,
		16843002, 16843039, 16843040, 16843071,
		16843072, 16843189, 16843190, 16843551,
		16843552, 16843553, 16843554, 16843555,
		16843556, 16843557, 16843558, 16843559,
		16843560, 16843701, 16843702, 16843770,
		16843840, 2130968629, 2130968676, 2130968677,
		2130968678, 2130968738, 2130968870, 2130968934,
		2130968950, 2130969047, 2130969048, 2130969049,
		2130969050, 2130969051, 2130969052, 2130969053,
		2130969054, 2130969055, 2130969056, 2130969057,
		2130969058, 2130969059, 2130969061, 2130969062,
		2130969063, 2130969064, 2130969065, 2130969186,
		2130969187, 2130969188, 2130969189, 2130969190,
		2130969191, 2130969192, 2130969193, 2130969194,
		2130969195, 2130969196, 2130969197, 2130969198,
		2130969199, 2130969200, 2130969201, 2130969202,
		2130969203, 2130969204, 2130969205, 2130969206,
		2130969207, 2130969208, 2130969209, 2130969210,
		2130969211, 2130969212, 2130969213, 2130969214,
		2130969215, 2130969216, 2130969217, 2130969218,
		2130969219, 2130969220, 2130969221, 2130969222,
		2130969223, 2130969224, 2130969225, 2130969226,
		2130969227, 2130969229, 2130969230, 2130969231,
		2130969232, 2130969233, 2130969234, 2130969235,
		2130969236, 2130969381, 2130969382, 2130969447,
		2130969454, 2130969745, 2130969747
	};


	public static int idxa3 = 0;


	public static int idxa4 = 4;


	/**
	 * Three entries, so the valid positions are 0 to 2.
	 */
	public static int[] attrsa5 = new int[]{
		16843126, 16843465, 2130969428
	};


	/**
	 * Three entries, so the valid positions are 0 to 2.
	 */
	public static int[] attrsa6 = new int[]{
		16842754, 16842994, 16843087
	};


	public static int idxa7 = 6;


	/**
	 * Continues the idxA7 to idxZ7 run at 58, and idxb8, idxc8 and idxd8 follow with 59, 60 and
	 * 61.
	 */
	public static int idxa8 = 58;


	/**
	 * A single entry, so 0 is the only valid position.
	 */
	public static int[] attrsb = new int[]{
		16842931
	};


	public static int idxb0 = 6;


	public static int idxb1 = 16;


	public static int[] attrsb2 = new int[]{
		2130969166, 2130969565
	};


	public static int idxb3 = 1;


	public static int idxb4 = 6;


	public static int[] attrsb5 = new int[]{
		2130969556
	};


	/**
	 * Twenty-seven entries, so the valid positions are 0 to 26.
	 */
	public static int[] attrsb6 = new int[]{
		2130969589, 2130969590, 2130969591, 2130969592,
		2130969593, 2130969594, 2130969595, 2130969596,
		2130969597, 2130969598, 2130969599, 2130969600,
		2130969601, 2130969602, 2130969603, 2130969604,
		2130969605, 2130969606, 2130969607, 2130969608,
		2130969609, 2130969610, 2130969612, 2130969613,
		2130969615, 2130969616, 2130969617
	};


	public static int idxb7 = 7;


	public static int idxb8 = 59;


	public static int[] attrsc = new int[]{
		16843071
	};


	public static int idxc0 = 7;


	public static int idxc1 = 17;


	public static int[] attrsc2 = new int[]{
		16842931, 2130969178, 2130969179, 2130969180,
		2130969228, 2130969238, 2130969239
	};


	public static int idxc3 = 2;


	public static int idxc4 = 7;


	public static int[] attrsc5 = new int[]{
		16842972, 16843551, 2130969217, 2130969381,
		2130969761
	};


	public static int idxc6 = 0;


	public static int idxc7 = 8;


	public static int idxc8 = 60;


	/**
	 * Zero length, so every index throws ArrayIndexOutOfBoundsException. Only length checks or
	 * loops that do not run are possible on it.
	 */
	public static int[] attrsd = new int[]{
		
	};


	public static int idxd0 = 8;


	public static int idxd1 = 18;


	/**
	 * Nine entries, so the valid positions are 0 to 8.
	 */
	public static int[] attrsd2 = new int[]{
		2130968636, 2130968914, 2130968915, 2130968916,
		2130968917, 2130968918, 2130968919, 2130968921,
		2130968922
	};


	public static int idxd3 = 3;


	public static int idxd4 = 8;


	public static int[] attrsd5 = new int[]{
		2130969305
	};


	public static int idxd6 = 1;


	public static int idxd7 = 9;


	public static int idxd8 = 61;


	public static int[] attrse = new int[]{
		2130968647, 2130968654, 2130968789, 2130969089,
		2130969580, 2130969716
	};


	public static int idxe0 = 9;


	public static int idxe1 = 19;


	/**
	 * Eight entries, so the valid positions are 0 to 7.
	 */
	public static int[] attrse2 = new int[]{
		2130968634, 2130968635, 2130968675, 2130968801,
		2130968955, 2130969083, 2130969542, 2130969674
	};


	public static int idxe3 = 4;


	public static int idxe4 = 9;


	public static int idxe5 = 0;


	public static int idxe6 = 2;


	public static int idxe7 = 10;


	public static int idxe8 = 64;


	public static int[] attrsf = new int[]{
		2130968998, 2130969128
	};


	/**
	 * Seventeen entries, so the valid positions are 0 to 16.
	 */
	public static int[] attrsf0 = new int[]{
		2130968617, 2130968656, 2130968971, 2130969017,
		2130969018, 2130969019, 2130969020, 2130969021,
		2130969022, 2130969023, 2130969098, 2130969336,
		2130969411, 2130969431, 2130969433, 2130969434,
		2130969483
	};


	public static int idxf1 = 20;


	public static int[] attrsf2 = new int[]{
		2130968971
	};


	public static int idxf3 = 5;


	public static int idxf4 = 10;


	public static int[] attrsf5 = new int[]{
		2130969340, 2130969757
	};


	public static int idxf6 = 3;


	public static int idxf7 = 11;


	public static int idxf8 = 65;


	/**
	 * Eight entries, so the valid positions are 0 to 7.
	 */
	public static int[] attrsg = new int[]{
		16842994, 2130968719, 2130968722, 2130969258,
		2130969259, 2130969387, 2130969525, 2130969533
	};


	public static int[] attrsg0 = new int[]{
		16843072, 2130968866, 2130969138, 2130969504,
		2130969512
	};


	public static int idxg1 = 21;


	public static int[] attrsg2 = new int[]{
		2130968792, 2130968971, 2130969009, 2130969010,
		2130969095, 2130969522, 2130969526
	};


	public static int idxg3 = 6;


	public static int[] attrsg4 = new int[]{
		2130969560, 2130969561
	};


	public static int[] attrsg5 = new int[]{
		2130969430, 2130969437
	};


	public static int idxg6 = 4;


	public static int idxg7 = 12;


	public static int idxg8 = 66;


	/**
	 * Holds the same six values as attrsV5 in the same order, but as a separate array.
	 */
	public static int[] attrsh = new int[]{
		16843036, 16843156, 16843157, 16843158,
		16843532, 16843533
	};


	/**
	 * Twenty-four entries, so the valid positions are 0 to 23.
	 */
	public static int[] attrsh0 = new int[]{
		16843039, 16843040, 16843840, 2130968656,
		2130968681, 2130968682, 2130968683, 2130968684,
		2130968685, 2130968687, 2130968688, 2130968689,
		2130968690, 2130969084, 2130969274, 2130969275,
		2130969276, 2130969431, 2130969433, 2130969434,
		2130969438, 2130969504, 2130969512, 2130969516
	};


	public static int idxh1 = 22;


	public static int[] attrsh2 = new int[]{
		2130968679, 2130968680
	};


	public static int idxh3 = 7;


	public static int[] attrsh4 = new int[]{
		2130968940, 2130968942, 2130968943, 2130968945,
		2130969173
	};


	/**
	 * Twelve entries, so the valid positions are 0 to 11.
	 */
	public static int[] attrsh5 = new int[]{
		16842948, 16842987, 16842993, 2130969026,
		2130969027, 2130969028, 2130969029, 2130969030,
		2130969177, 2130969484, 2130969541, 2130969547
	};


	public static int idxh6 = 5;


	public static int idxh7 = 13;


	public static int idxh8 = 67;


	public static int[] attrsi = new int[]{
		16842960, 16843161
	};


	public static int idxi0 = 0;


	public static int idxi1 = 23;


	public static int idxi2 = 0;


	public static int idxi3 = 8;


	public static int[] attrsi4 = new int[]{
		2130968726, 2130969756
	};


	public static int idxi5 = 0;


	public static int idxi6 = 6;


	public static int idxi7 = 14;


	public static int idxi8 = 68;


	public static int[] attrsj = new int[]{
		16843161, 16843849, 16843850, 16843851
	};


	public static int idxj0 = 1;


	public static int idxj1 = 24;


	public static int idxj2 = 1;


	public static int idxj3 = 9;


	public static int idxj4 = 0;


	public static int[] attrsj5 = new int[]{
		2130969129
	};


	public static int idxj6 = 7;


	public static int idxj7 = 15;


	public static int idxj8 = 69;


	/**
	 * Nine entries, so the valid positions are 0 to 8.
	 */
	public static int[] attrsk = new int[]{
		16842964, 16843919, 16844096, 2130968971,
		2130968999, 2130969247, 2130969248, 2130969249,
		2130969566
	};


	public static int idxk0 = 2;


	public static int idxk1 = 25;


	/**
	 * Seventeen entries, so the valid positions are 0 to 16.
	 */
	public static int[] attrsk2 = new int[]{
		16842766, 2130968656, 2130968657, 2130968691,
		2130968971, 2130968987, 2130969024, 2130969025,
		2130969095, 2130969107, 2130969329, 2130969467,
		2130969485, 2130969504, 2130969512, 2130969522,
		2130969753
	};


	public static int idxk3 = 10;


	public static int idxk4 = 1;


	public static int[] attrsk5 = new int[]{
		2130968686
	};


	public static int idxk6 = 8;


	public static int idxk7 = 16;


	public static int idxk8 = 70;


	public static int[] attrsl = new int[]{
		2130969557, 2130969558, 2130969562, 2130969563
	};


	public static int idxl0 = 3;


	public static int idxl1 = 26;


	/**
	 * A single entry, and it equals attrsh2[0], the first of that array's two values.
	 */
	public static int[] attrsl2 = new int[]{
		2130968679
	};


	public static int idxl3 = 11;


	public static int[] attrsl4 = new int[]{
		2130969504, 2130969512
	};


	public static int idxl5 = 0;


	public static int idxl6 = 9;


	public static int idxl7 = 17;


	public static int idxl8 = 71;


	public static int[] attrsm = new int[]{
		2130969244, 2130969245, 2130969246
	};


	public static int idxm0 = 4;


	public static int idxm1 = 27;


	public static int idxm2 = 0;


	public static int idxm3 = 12;


	public static int idxm4 = 0;


	/**
	 * Thirteen entries, so the valid positions are 0 to 12.
	 */
	public static int[] attrsm5 = new int[]{
		16842804, 16843087, 16843088, 2130968656,
		2130968928, 2130968930, 2130968971, 2130969080,
		2130969096, 2130969411, 2130969568, 2130969569,
		2130969701
	};


	public static int idxm6 = 10;


	public static int idxm7 = 18;


	public static int idxm8 = 72;


	/**
	 * Zero length, like attrsd, so any index into it throws ArrayIndexOutOfBoundsException.
	 */
	public static int[] attrsn = new int[]{
		
	};


	public static int idxn0 = 5;


	public static int idxn1 = 28;


	public static int[] attrsn2 = new int[]{
		2130969155, 2130969252
	};


	public static int idxn3 = 13;


	public static int idxn4 = 1;


	/**
	 * Twenty-nine entries, so the valid positions are 0 to 28.
	 */
	public static int[] attrsn5 = new int[]{
		16842804, 16842970, 16843039, 16843087,
		16843088, 16843296, 16843364, 2130968627,
		2130968628, 2130968639, 2130968646, 2130968656,
		2130968782, 2130968865, 2130968929, 2130969085,
		2130969088, 2130969096, 2130969116, 2130969174,
		2130969470, 2130969471, 2130969495, 2130969496,
		2130969497, 2130969575, 2130969584, 2130969755,
		2130969762
	};


	public static int idxn6 = 11;


	public static int idxn7 = 19;


	public static int idxn8 = 73;


	public static int[] attrso = new int[]{
		16843033, 2130969546, 2130969699, 2130969700
	};


	public static int idxo0 = 6;


	public static int idxo1 = 29;


	public static int idxo2 = 0;


	public static int idxo3 = 14;


	public static int[] attrso4 = new int[]{
		2130969678, 2130969679, 2130969680, 2130969681,
		2130969735, 2130969736, 2130969737
	};


	/**
	 * Ten entries, so the valid positions are 0 to 9.
	 */
	public static int[] attrso5 = new int[]{
		2130968892, 2130968893, 2130968894, 2130968895,
		2130968896, 2130968898, 2130968899, 2130968900,
		2130968901, 2130968902
	};


	public static int idxo6 = 12;


	public static int idxo7 = 20;


	public static int[] attrso8 = new int[]{
		16842804, 2130968985, 2130968986
	};


	public static int[] attrsp = new int[]{
		16843074, 2130969693, 2130969694, 2130969695
	};


	public static int idxp0 = 7;


	public static int idxp1 = 30;


	public static int idxp2 = 1;


	public static int idxp3 = 15;


	public static int idxp4 = 0;


	public static int idxp5 = 0;


	public static int idxp6 = 13;


	public static int idxp7 = 21;


	/**
	 * idxn8 ends its run at 73, but idxp8, idxq8 and idxr8 hold 0, 1 and 2, so the trailing digit
	 * says nothing about the range of a value.
	 */
	public static int idxp8 = 0;


	public static int[] attrsq = new int[]{
		16842804, 16843117, 16843118, 16843119,
		16843120, 16843666, 16843667
	};


	public static int idxq0 = 8;


	public static int idxq1 = 31;


	public static int[] attrsq2 = new int[]{
		2130969068, 2130969069, 2130969070, 2130969071,
		2130969072, 2130969073, 2130969074, 2130969075
	};


	public static int idxq3 = 16;


	public static int idxq4 = 1;


	public static int idxq5 = 1;


	public static int idxq6 = 14;


	public static int idxq7 = 22;


	public static int idxq8 = 1;


	/**
	 * Twenty-two entries, so the valid positions are 0 to 21.
	 */
	public static int[] attrsr = new int[]{
		16842804, 2130968640, 2130968641, 2130968642,
		2130968643, 2130968644, 2130968951, 2130968952,
		2130968953, 2130968954, 2130968956, 2130968957,
		2130968958, 2130968959, 2130968975, 2130969031,
		2130969067, 2130969077, 2130969172, 2130969251,
		2130969622, 2130969671
	};


	public static int idxr0 = 9;


	public static int idxr1 = 32;


	/**
	 * Ten entries, so the valid positions are 0 to 9.
	 */
	public static int[] attrsr2 = new int[]{
		16844082, 16844083, 16844095, 16844143,
		16844144, 2130969066, 2130969076, 2130969077,
		2130969078, 2130969752
	};


	public static int idxr3 = 19;


	public static int idxr4 = 2;


	public static int idxr5 = 2;


	public static int idxr6 = 15;


	public static int idxr7 = 23;


	public static int idxr8 = 2;


	/**
	 * Built when class initialization reaches this line, by decodeInts, which reads each eight hex
	 * characters as one little-endian int. For example, "2a000000" gives 42. decodeInts reads no
	 * static field, so where this line sits among the others does not matter. A non-hex character
	 * throws a RuntimeException here, which Java reports as ExceptionInInitializerError, and every
	 * later use of the class then fails with NoClassDefFoundError.
	 */
	public static int[] attrss = decodeInts("57000101ae0001010000047f0100047f0200047f0300047f0400047f0500047f0600047f0700047f0800047f0900047f0a00047f0b00047f0c00047f0e00047f0f00047f1000047f1100047f1200047f1300047f1400047f1500047f1600047f1700047f1800047f1900047f1a00047f1b00047f1c00047f1d00047f1e00047f1f00047f2000047f2500047f2a00047f2b00047f2c00047f2d00047f3e00047f7400047f8700047f8800047f8900047f8a00047f8b00047f9400047f9500047fa600047fb100047fe200047fe300047fe400047fe600047fe700047fe800047fe900047f0201047f0401047f1a01047f3901047f6701047f6801047f6901047f6d01047f7201047f8401047f8501047f8801047f8901047f8a01047f0f02047f1f02047fa602047fa702047fa802047fa902047fac02047fad02047fae02047faf02047fb002047fb102047fb202047fb302047fb402047f5f03047f6003047f6103047f7403047f7603047f8103047f8303047f8403047f8503047f9a03047f9b03047f9c03047f9d03047fc703047fc803047ff303047f2d04047f2f04047f3004047f3104047f3304047f3404047f3504047f3604047f3c04047f3d04047f7704047f7804047f7a04047f7b04047fa004047fa904047faa04047fab04047fac04047fad04047fae04047faf04047fb004047fb104047fb204047f");


	public static int idxs0 = 10;


	public static int idxs1 = 33;


	public static int[] attrss2 = new int[]{
		16843017, 16843264, 2130969081
	};


	public static int idxs3 = 20;


	public static int idxs4 = 3;


	public static int idxs5 = 3;


	public static int idxs6 = 16;


	public static int idxs7 = 24;


	/**
	 * Thirty entries, so the valid positions are 0 to 29.
	 */
	public static int[] attrss8 = new int[]{
		16842927, 16843072, 2130968717, 2130968790,
		2130968791, 2130968874, 2130968875, 2130968876,
		2130968877, 2130968878, 2130968879, 2130969269,
		2130969271, 2130969326, 2130969335, 2130969409,
		2130969410, 2130969461, 2130969576, 2130969578,
		2130969579, 2130969702, 2130969706, 2130969707,
		2130969708, 2130969709, 2130969710, 2130969711,
		2130969713, 2130969714
	};


	/**
	 * Twenty-seven entries, so the valid positions are 0 to 26.
	 */
	public static int[] attrst = new int[]{
		2130968637, 2130968648, 2130968658, 2130968659,
		2130968660, 2130968661, 2130968662, 2130968664,
		2130968665, 2130968666, 2130968667, 2130968668,
		2130968669, 2130968670, 2130968671, 2130968672,
		2130968673, 2130968674, 2130969105, 2130969106,
		2130969171, 2130969327, 2130969331, 2130969418,
		2130969420, 2130969758, 2130969759
	};


	public static int idxt0 = 11;


	public static int idxt1 = 34;


	public static int idxt2 = 0;


	public static int idxt3 = 21;


	public static int idxt4 = 4;


	public static int idxt5 = 4;


	public static int idxt6 = 17;


	public static int idxt7 = 25;


	/**
	 * Nine entries, so the valid positions are 0 to 8.
	 */
	public static int[] attrst8 = new int[]{
		16842804, 16842904, 16842965, 16842998,
		16843071, 16843072, 16843087, 2130968656,
		2130969521
	};


	public static int idxu = 0;


	public static int idxu0 = 12;


	public static int idxu1 = 35;


	public static int idxu2 = 1;


	public static int[] attrsu3 = new int[]{
		16842766, 2130968743, 2130969502, 2130969535
	};


	public static int idxu4 = 5;


	public static int idxu5 = 5;


	public static int idxu6 = 18;


	public static int idxu7 = 26;


	/**
	 * Eleven entries, equal to attrsC2 shifted by one, so attrsu8[10] and attrsC2[11] are both
	 * 16843840.
	 */
	public static int[] attrsu8 = new int[]{
		16843552, 16843553, 16843554, 16843555,
		16843556, 16843557, 16843558, 16843559,
		16843560, 16843770, 16843840
	};


	public static int idxv = 1;


	public static int idxv0 = 13;


	public static int idxv1 = 36;


	public static int idxv2 = 2;


	public static int idxv3 = 0;


	public static int idxv4 = 6;


	public static int idxv5 = 6;


	public static int idxv6 = 19;


	public static int idxv7 = 27;


	/**
	 * Eleven entries, so the valid positions are 0 to 10.
	 */
	public static int[] attrsv8 = new int[]{
		16842960, 2130968645, 2130968868, 2130968869,
		2130968966, 2130969176, 2130969378, 2130969447,
		2130969548, 2130969744, 2130969746
	};


	public static int idxw = 2;


	public static int idxw0 = 14;


	public static int idxw1 = 37;


	/**
	 * Three entries. attrsx2 is this array without its middle value, so position 1 is 16842960
	 * here but 16842961 there.
	 */
	public static int[] attrsw2 = new int[]{
		16842755, 16842960, 16842961
	};


	public static int idxw3 = 1;


	/**
	 * Three entries. Positions 1 and 2 match attrsA4, but position 0 does not.
	 */
	public static int[] attrsw4 = new int[]{
		16843958, 16844159, 2130969251
	};


	public static int idxw5 = 7;


	public static int idxw6 = 20;


	public static int idxw7 = 28;


	public static int[] attrsw8 = new int[]{
		2130968871, 2130969479, 2130969480, 2130969481,
		2130969482
	};


	public static int idxx = 3;


	public static int idxx0 = 15;


	public static int idxx1 = 39;


	/**
	 * Two entries, both taken from attrsw2 in the same order. The same index can still name
	 * different values in the two arrays.
	 */
	public static int[] attrsx2 = new int[]{
		16842755, 16842961
	};


	public static int idxx3 = 2;


	public static int idxx4 = 0;


	public static int idxx5 = 8;


	public static int idxx6 = 21;


	public static int idxx7 = 29;


	public static int[] attrsx8 = new int[]{
		16842752, 16842970, 2130969432, 2130969435,
		2130969673
	};


	public static int idxy = 4;


	public static int idxy0 = 16;


	public static int idxy1 = 40;


	/**
	 * Twelve entries, so the valid positions are 0 to 11.
	 */
	public static int[] attrsy2 = new int[]{
		16843165, 16843166, 16843169, 16843170,
		16843171, 16843172, 16843265, 16843275,
		16844048, 16844049, 16844050, 16844051
	};


	public static int idxy3 = 3;


	public static int idxy4 = 1;


	public static int idxy5 = 9;


	public static int idxy6 = 22;


	public static int idxy7 = 30;


	public static int[] attrsy8 = new int[]{
		16842964, 2130968656, 2130968657
	};


	public static int idxz = 5;


	public static int idxz0 = 17;


	public static int idxz1 = 41;


	public static int[] attrsz2 = new int[]{
		16843173, 16844052
	};


	/**
	 * Eleven entries, so the valid positions are 0 to 10.
	 */
	public static int[] attrsz3 = new int[]{
		16843277, 2130968656, 2130968923, 2130968924,
		2130968925, 2130968926, 2130969417, 2130969474,
		2130969779, 2130969780, 2130969781
	};


	public static int idxz4 = 2;


	/**
	 * Eleven entries, so the valid positions are 0 to 10.
	 */
	public static int[] attrsz5 = new int[]{
		2130968880, 2130968881, 2130968882, 2130968883,
		2130968884, 2130968885, 2130968886, 2130969504,
		2130969512, 2130969568, 2130969569
	};


	public static int idxz6 = 23;


	public static int idxz7 = 31;


	/**
	 * A single entry, so 0 is the only valid position.
	 */
	public static int[] attrsz8 = new int[]{
		16842948
	};


	// Hex string decoders; multi-byte values are read little-endian.
	private static long[] decodeLongs(String str)
	{
		// Decoding runs first, so a bad hex character throws before any buffer exists.
		byte[] bytes = decodeBytes(str);
		// wrap gives a view over the same byte array rather than a copy.
		java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(bytes);
		// Must come before asLongBuffer, because a view buffer takes its byte order when it is
		// created. Swapping the two lines would read the longs big-endian.
		buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
		java.nio.LongBuffer longBuffer = buffer.asLongBuffer();
		// Integer division drops leftover bytes. For example, 12 bytes give one long, and the last
		// four bytes are never read.
		long[] longs = new long[bytes.length / 8];
		// The view holds bytes.length / 8 longs, the same as the array length, so get fills the
		// array exactly and does not underflow.
		longBuffer.get(longs);
		return longs;
	}

	private static int[] decodeInts(String str)
	{
		// Any non-hex character throws a RuntimeException from decodeBytes before the int view is
		// made.
		byte[] bytes = decodeBytes(str);
		java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(bytes);
		// Set before asIntBuffer, since the view keeps the order in force when it is created. With
		// this order, "00000080" reads as Integer.MIN_VALUE.
		buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
		java.nio.IntBuffer iBuffer = buffer.asIntBuffer();
		// Floors to whole ints: 10 bytes give two ints, and the last two bytes are dropped.
		int[] ints = new int[bytes.length / 4];
		// The array length equals the view's int count, so get copies every int and leaves none
		// unread.
		iBuffer.get(ints);
		return ints;
	}

	private static short[] decodeShorts(String str)
	{
		// Decodes the hex text into bytes before any buffer is built.
		byte[] bytes = decodeBytes(str);
		java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(bytes);
		// Little-endian puts the first byte low, so "ff7f" reads as 32767.
		buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN);
		java.nio.ShortBuffer sBuffer = buffer.asShortBuffer();
		// An odd byte count drops the final byte: 3 bytes give one short.
		short[] shorts = new short[bytes.length / 2];
		// The array length equals the view's short count, so get fills it exactly.
		sBuffer.get(shorts);
		return shorts;
	}

	private static byte[] decodeBytes(String str)
	{
		byte[] bytes;
		int i, value;
		char[] chars;
		char achar, bchar;
		// A null str throws NullPointerException here, before any byte is decoded.
		chars = str.toCharArray();
		// The length is floored, so an odd trailing character is ignored. "abc" gives one byte,
		// built from "ab".
		bytes = new byte[str.length() / 2];
		for(i = 0; i < bytes.length; ++i)
		{
			// The character at 2 * i is the high half of byte i, and the one at 2 * i + 1 is the
			// low half.
			achar = chars[2 * i];
			bchar = chars[2 * i + 1];

			// Each character becomes a value from 0 to 15. Upper and lower case letters give the
			// same result, and anything else throws a RuntimeException with no message.
			if(achar >= '0' && achar <= '9') value = achar - '0';
			else if(achar >= 'a' && achar <= 'f') value = achar - 'a' + 10;
			else if(achar >= 'A' && achar <= 'F') value = achar - 'A' + 10;
			else throw new RuntimeException();
			
			// Moves the high half into bits 4 to 7. For "3F", 3 becomes 48, and adding 15 gives
			// 63.
			value <<= 4;

			if(bchar >= '0' && bchar <= '9') value += bchar - '0';
			else if(bchar >= 'a' && bchar <= 'f') value += bchar - 'a' + 10;
			else if(bchar >= 'A' && bchar <= 'F') value += bchar - 'A' + 10;
			else throw new RuntimeException();

			// The cast keeps the low eight bits, so values 128 to 255 wrap to negatives: "ff"
			// gives 255, stored as -1.
			bytes[i] = (byte)value;
		}
		// The array holds one byte per pair of hex characters, in the same order as the string.
		return bytes;
	}
}
