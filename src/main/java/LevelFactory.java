/**
 * Holds a fixed table of wave settings for three maps of 50 waves each, and builds a new
 * ActorState for the requested pair on every call. createWave switches first on the map and then
 * on the wave. Any map index outside 0 to 2, or wave index outside 0 to 49, yields null, so
 * callers must check the result. Each row passes six values: two small ints, a third int, a hex
 * constant, and two values built through RandomUtil.fromThousandths and FixedPoint.fromMillis.
 */
public final class LevelFactory {

	// Returns the settings of the given wave on the given map, or null for an unknown map or wave.
	static ActorState createWave(int waveIndex, int mapIndex) {
		// Each map case returns from its inner switch or from its own return null, so no case
		// falls through into the next map.
		switch (mapIndex) {
			case 0:
				// Every row of map 0 passes 0 as the third argument. Maps 1 and 2 use -1, 0 and 1
				// there, and map 2 alone also uses 2.
				switch (waveIndex) {
					// For example, createWave(0, 0) builds ActorState(0, 2, 0, 0x10000,
					// RandomUtil.fromThousandths(3000), FixedPoint.fromMillis(500)). A fresh
					// object is allocated on each call, so two calls never share one instance.
					case 0: return new ActorState(0, 2,  0, 0x10000, RandomUtil.fromThousandths(3000), FixedPoint.fromMillis(500));
					case 1: return new ActorState(0, 5,  0, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(800));
					case 2: return new ActorState(3, 5,  0, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(800));
					case 3: return new ActorState(0, 7,  0, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(1000));
					case 4: return new ActorState(0, 10, 0, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(1500));
					case 5: return new ActorState(3, 7,  0, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(1200));
					// The fifth value falls from 3000 at wave 0 to 500 by this wave, but later
					// rows rise again, so it does not decrease steadily.
					case 6: return new ActorState(3, 10, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(1000));
					case 7: return new ActorState(0, 10, 0, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(2000));
					case 8: return new ActorState(0, 15, 0, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(2000));
					// Wave 9 pairs a second argument of 2 with a fifth value of 5500. Rows with
					// first argument 2 recur on this map at waves 19, 26, 31, 35, 43 and 47, and
					// most of them carry a fifth value of 1000 or more.
					case 9: return new ActorState(2, 2,  0, 0x10000, RandomUtil.fromThousandths(5500), FixedPoint.fromMillis(1000));
					case 10: return new ActorState(1, 10, 0, 0x10000, RandomUtil.fromThousandths(600),  FixedPoint.fromMillis(800));
					case 11: return new ActorState(3, 10, 0, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(3000));
					case 12: return new ActorState(3, 15, 0, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(3000));
					case 13: return new ActorState(0, 10, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(3000));
					case 14: return new ActorState(1, 10, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(2000));
					case 15: return new ActorState(3, 15, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(3500));
					case 16: return new ActorState(0, 20, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(3000));
					case 17: return new ActorState(3, 20, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(3500));
					case 18: return new ActorState(1, 20, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(3000));
					case 19: return new ActorState(2, 5,  0, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(3000));
					case 20: return new ActorState(0, 20, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(4700));
					// Waves 21 and 23 are the only rows with 0x14000 as the fourth value, 1.25
					// times the usual 0x10000, and both have first argument 3.
					case 21: return new ActorState(3, 20, 0, 0x14000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(4700));
					case 22: return new ActorState(1, 20, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(4700));
					case 23: return new ActorState(3, 20, 0, 0x14000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(7700));
					// 0xB5C3 appears here and at wave 28, both with first argument 4. Map 0 is the
					// only map whose fourth value is ever something other than 0x10000 or 0x8000.
					case 24: return new ActorState(4, 13, 0, 0xB5C3, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(5200));
					case 25: return new ActorState(1, 25, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(6200));
					case 26: return new ActorState(2, 12, 0, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(5200));
					case 27: return new ActorState(1, 20, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(7700));
					case 28: return new ActorState(4, 20, 0, 0xB5C3, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(6200));
					// Wave 29 is the first row with first argument 5 and passes 1 as its second.
					// Its sixth value drops to 3100 from 6200 at wave 28, so sixth values do not
					// rise steadily either.
					case 29: return new ActorState(5, 1,  0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(3100));
					case 30: return new ActorState(3, 20, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(10300));
					case 31: return new ActorState(2, 6,  0, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(7300));
					// With 8000, wave 32 has the highest fifth value on map 0.
					case 32: return new ActorState(5, 5,  0, 0x10000, RandomUtil.fromThousandths(8000), FixedPoint.fromMillis(3300));
					case 33: return new ActorState(0, 30, 0, 0x10000, RandomUtil.fromThousandths(200),  FixedPoint.fromMillis(10300));
					case 34: return new ActorState(1, 30, 0, 0x10000, RandomUtil.fromThousandths(300),  FixedPoint.fromMillis(5300));
					case 35: return new ActorState(2, 15, 0, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(7300));
					case 36: return new ActorState(0, 20, 0, 0x10000, RandomUtil.fromThousandths(200),  FixedPoint.fromMillis(15300));
					// 0xA8F6 appears at waves 37, 41 and 45, with first arguments 4, 1 and 1, all
					// on map 0.
					case 37: return new ActorState(4, 10, 0, 0xA8F6, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(19300));
					case 38: return new ActorState(1, 30, 0, 0x10000, RandomUtil.fromThousandths(800),  FixedPoint.fromMillis(8300));
					// Wave 39 is the only row on map 0 with 0x8000, half of 0x10000.
					case 39: return new ActorState(5, 1,  0, 0x8000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(4100));
					case 40: return new ActorState(4, 20, 0, 0x10000, RandomUtil.fromThousandths(300),  FixedPoint.fromMillis(8900));
					case 41: return new ActorState(1, 10, 0, 0xA8F6, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(10400));
					// At 19900, wave 42 has the largest sixth value on map 0. Maps 1 and 2 pass
					// the same value at wave 42.
					case 42: return new ActorState(1, 30, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(19900));
					case 43: return new ActorState(2, 10, 0, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(10400));
					case 44: return new ActorState(0, 20, 0, 0x10000, RandomUtil.fromThousandths(200),  FixedPoint.fromMillis(19400));
					case 45: return new ActorState(1, 20, 0, 0xA8F6, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(11400));
					// Wave 46 has the largest second argument, 50, and the smallest fifth value in
					// the table, 150. Wave 46 on maps 1 and 2 also passes 50.
					case 46: return new ActorState(0, 50, 0, 0x10000, RandomUtil.fromThousandths(150),  FixedPoint.fromMillis(15400));
					case 47: return new ActorState(2, 10, 0, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(13400));
					case 48: return new ActorState(4, 20, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(15400));
					// This is the last row of map 0. A waveIndex of 50 or more, or any negative
					// one, leaves the inner switch and gets the null below.
					case 49: return new ActorState(5, 3,  0, 0x10000, RandomUtil.fromThousandths(5000), FixedPoint.fromMillis(2200));
				}
				return null;
			case 1:
				// Map 1 keeps the same 50-wave layout. Many rows match map 0 in their first two
				// arguments but vary the third and differ in the fifth and sixth values.
				switch (waveIndex) {
					// createWave(0, 1) differs from createWave(0, 0) only in its third argument, 1
					// instead of 0.
					case 0: return new ActorState(0, 2,  1, 0x10000, RandomUtil.fromThousandths(3000), FixedPoint.fromMillis(500));
					case 1: return new ActorState(0, 5,  0, 0x10000, RandomUtil.fromThousandths(3000), FixedPoint.fromMillis(800));
					case 2: return new ActorState(3, 5,  1, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(800));
					case 3: return new ActorState(0, 7,  0, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(1400));
					// This is the first row with -1 as the third argument. On maps 1 and 2, -1
					// appears at waves 4, 9, 14, 21, 24, 25, 32, 35, 37, 42, 45 and 49.
					case 4: return new ActorState(0, 10, -1, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(1600));
					case 5: return new ActorState(3, 7,  1, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(1000));
					case 6: return new ActorState(3, 10, 0, 0x10000, RandomUtil.fromThousandths(1200), FixedPoint.fromMillis(1000));
					case 7: return new ActorState(0, 6,  1, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(2200));
					case 8: return new ActorState(0, 10, 0, 0x10000, RandomUtil.fromThousandths(1200), FixedPoint.fromMillis(2500));
					case 9: return new ActorState(2, 2,  -1, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(500));
					case 10: return new ActorState(0, 15, 1, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(2000));
					case 11: return new ActorState(3, 10, 0, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(3000));
					case 12: return new ActorState(2, 4,  1, 0x10000, RandomUtil.fromThousandths(4000), FixedPoint.fromMillis(1200));
					case 13: return new ActorState(0, 12, 0, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(2500));
					case 14: return new ActorState(2, 4,  -1, 0x10000, RandomUtil.fromThousandths(5000), FixedPoint.fromMillis(1200));
					case 15: return new ActorState(1, 10, 1, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(2500));
					case 16: return new ActorState(3, 12, 0, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(3000));
					case 17: return new ActorState(3, 20, 1, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(3100));
					case 18: return new ActorState(1, 23, 0, 0x10000, RandomUtil.fromThousandths(1300), FixedPoint.fromMillis(1800));
					// Wave 19 is the only row on map 1 with 0x8000. It pairs a second argument of
					// 1 with a sixth value of 15000, where map 0 passes 0x10000, 5 and 3000.
					case 19: return new ActorState(2, 1,  0, 0x8000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(15000));
					case 20: return new ActorState(0, 20, 1, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(5000));
					case 21: return new ActorState(3, 20, -1, 0x10000, RandomUtil.fromThousandths(1100), FixedPoint.fromMillis(4000));
					case 22: return new ActorState(1, 20, 1, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(3400));
					case 23: return new ActorState(3, 20, 0, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(7800));
					case 24: return new ActorState(2, 7,  -1, 0x10000, RandomUtil.fromThousandths(5000), FixedPoint.fromMillis(5000));
					case 25: return new ActorState(0, 24, -1, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(6000));
					case 26: return new ActorState(3, 20, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(6000));
					case 27: return new ActorState(1, 15, 1, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(7000));
					case 28: return new ActorState(4, 20, 0, 0x10000, RandomUtil.fromThousandths(1400), FixedPoint.fromMillis(6000));
					case 29: return new ActorState(5, 2,  1, 0x10000, RandomUtil.fromThousandths(4500), FixedPoint.fromMillis(4000));
					case 30: return new ActorState(3, 20, 1, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(10000));
					case 31: return new ActorState(2, 9,  0, 0x10000, RandomUtil.fromThousandths(6000), FixedPoint.fromMillis(6000));
					case 32: return new ActorState(5, 6,  -1, 0x10000, RandomUtil.fromThousandths(8000), FixedPoint.fromMillis(2000));
					case 33: return new ActorState(0, 30, 1, 0x10000, RandomUtil.fromThousandths(600),  FixedPoint.fromMillis(13000));
					case 34: return new ActorState(4, 30, 0, 0x10000, RandomUtil.fromThousandths(1900), FixedPoint.fromMillis(8000));
					case 35: return new ActorState(2, 15, -1, 0x10000, RandomUtil.fromThousandths(2800), FixedPoint.fromMillis(5000));
					case 36: return new ActorState(0, 20, 1, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(19000));
					case 37: return new ActorState(4, 10, -1, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(24000));
					case 38: return new ActorState(1, 20, 0, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(7000));
					case 39: return new ActorState(5, 1,  1, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(10100));
					case 40: return new ActorState(4, 20, 1, 0x10000, RandomUtil.fromThousandths(900),  FixedPoint.fromMillis(13350));
					// At 33800, wave 41 has the largest sixth value in the table, on both map 1
					// and map 2.
					case 41: return new ActorState(4, 10, 0, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(33800));
					case 42: return new ActorState(1, 30, -1, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(19900));
					case 43: return new ActorState(2, 10, 1, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(10400));
					case 44: return new ActorState(3, 20, 0, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(19400));
					// Wave 45 passes first argument 5 with a second argument of 20, far above the
					// 1 to 6 of every other row with first argument 5. Map 2 repeats this row
					// exactly.
					case 45: return new ActorState(5, 20, -1, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(3705));
					case 46: return new ActorState(0, 50, 1, 0x10000, RandomUtil.fromThousandths(400),  FixedPoint.fromMillis(15400));
					case 47: return new ActorState(2, 10, 0, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(13400));
					case 48: return new ActorState(1, 20, 1, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(23100));
					// This is the last row of map 1; as on map 0, any other waveIndex reaches the
					// return null below.
					case 49: return new ActorState(5, 5,  -1, 0x10000, RandomUtil.fromThousandths(5000), FixedPoint.fromMillis(12000));
				}
				return null;
			case 2:
				// Map 2 repeats map 1 row for row, with the same first, second, fourth and sixth
				// values, except on 17 waves. On those it sets the third argument to 2, changes
				// the fifth value, or does both.
				switch (waveIndex) {
					case 0: return new ActorState(0, 2,  1, 0x10000, RandomUtil.fromThousandths(3000), FixedPoint.fromMillis(500));
					case 1: return new ActorState(0, 5,  0, 0x10000, RandomUtil.fromThousandths(3000), FixedPoint.fromMillis(800));
					case 2: return new ActorState(3, 5,  1, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(800));
					// createWave(3, 2) returns ActorState(0, 7, 2, 0x10000,
					// RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(1400));
					// createWave(3, 1) passes 0 in place of the 2.
					case 3: return new ActorState(0, 7,  2, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(1400));
					case 4: return new ActorState(0, 10, -1, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(1600));
					case 5: return new ActorState(3, 7,  1, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(1000));
					// The fifth value here is 1300, against 1200 on map 1.
					case 6: return new ActorState(3, 10, 0, 0x10000, RandomUtil.fromThousandths(1300), FixedPoint.fromMillis(1000));
					case 7: return new ActorState(0, 6,  2, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(2200));
					case 8: return new ActorState(0, 10, 0, 0x10000, RandomUtil.fromThousandths(1200), FixedPoint.fromMillis(2500));
					case 9: return new ActorState(2, 2,  -1, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(500));
					case 10: return new ActorState(0, 15, 1, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(2000));
					case 11: return new ActorState(3, 10, 0, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(3000));
					case 12: return new ActorState(2, 4,  2, 0x10000, RandomUtil.fromThousandths(4000), FixedPoint.fromMillis(1200));
					case 13: return new ActorState(0, 12, 0, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(2500));
					case 14: return new ActorState(2, 4,  -1, 0x10000, RandomUtil.fromThousandths(5000), FixedPoint.fromMillis(1200));
					case 15: return new ActorState(1, 10, 1, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(2500));
					case 16: return new ActorState(3, 12, 0, 0x10000, RandomUtil.fromThousandths(1200), FixedPoint.fromMillis(3000));
					case 17: return new ActorState(3, 20, 1, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(3100));
					case 18: return new ActorState(1, 23, 2, 0x10000, RandomUtil.fromThousandths(1300), FixedPoint.fromMillis(1800));
					case 19: return new ActorState(2, 1,  0, 0x8000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(15000));
					case 20: return new ActorState(0, 20, 1, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(5000));
					case 21: return new ActorState(3, 20, -1, 0x10000, RandomUtil.fromThousandths(1100), FixedPoint.fromMillis(4000));
					case 22: return new ActorState(1, 20, 2, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(3400));
					case 23: return new ActorState(3, 20, 0, 0x10000, RandomUtil.fromThousandths(1200), FixedPoint.fromMillis(7800));
					case 24: return new ActorState(2, 7,  -1, 0x10000, RandomUtil.fromThousandths(5000), FixedPoint.fromMillis(5000));
					case 25: return new ActorState(0, 24, -1, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(6000));
					case 26: return new ActorState(3, 20, 0, 0x10000, RandomUtil.fromThousandths(1200), FixedPoint.fromMillis(6000));
					case 27: return new ActorState(1, 15, 1, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(7000));
					case 28: return new ActorState(4, 20, 2, 0x10000, RandomUtil.fromThousandths(1400), FixedPoint.fromMillis(6000));
					case 29: return new ActorState(5, 2,  1, 0x10000, RandomUtil.fromThousandths(4500), FixedPoint.fromMillis(4000));
					case 30: return new ActorState(3, 20, 1, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(10000));
					case 31: return new ActorState(2, 9,  0, 0x10000, RandomUtil.fromThousandths(6000), FixedPoint.fromMillis(6000));
					case 32: return new ActorState(5, 6,  -1, 0x10000, RandomUtil.fromThousandths(8000), FixedPoint.fromMillis(2000));
					case 33: return new ActorState(0, 30, 1, 0x10000, RandomUtil.fromThousandths(600),  FixedPoint.fromMillis(13000));
					case 34: return new ActorState(4, 30, 0, 0x10000, RandomUtil.fromThousandths(1900), FixedPoint.fromMillis(8000));
					case 35: return new ActorState(2, 15, -1, 0x10000, RandomUtil.fromThousandths(2800), FixedPoint.fromMillis(5000));
					case 36: return new ActorState(0, 20, 2, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(19000));
					case 37: return new ActorState(4, 10, -1, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(24000));
					case 38: return new ActorState(1, 20, 0, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(7000));
					case 39: return new ActorState(5, 1,  1, 0x10000, RandomUtil.fromThousandths(1000), FixedPoint.fromMillis(10100));
					// Wave 40 changes both values: the third argument is 2 instead of 1, and the
					// fifth value is 1200 instead of 900.
					case 40: return new ActorState(4, 20, 2, 0x10000, RandomUtil.fromThousandths(1200), FixedPoint.fromMillis(13350));
					case 41: return new ActorState(4, 10, 0, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(33800));
					case 42: return new ActorState(1, 30, -1, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(19900));
					case 43: return new ActorState(2, 10, 1, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(10400));
					// Wave 44 likewise changes both: the third argument is 2 instead of 0, and the
					// fifth value is 600 instead of 500.
					case 44: return new ActorState(3, 20, 2, 0x10000, RandomUtil.fromThousandths(600),  FixedPoint.fromMillis(19400));
					case 45: return new ActorState(5, 20, -1, 0x10000, RandomUtil.fromThousandths(1500), FixedPoint.fromMillis(3705));
					// The fifth value here is 200, half of map 1's 400 for the same wave and above
					// map 0's 150.
					case 46: return new ActorState(0, 50, 1, 0x10000, RandomUtil.fromThousandths(200),  FixedPoint.fromMillis(15400));
					case 47: return new ActorState(2, 10, 0, 0x10000, RandomUtil.fromThousandths(2000), FixedPoint.fromMillis(13400));
					case 48: return new ActorState(1, 20, 2, 0x10000, RandomUtil.fromThousandths(500),  FixedPoint.fromMillis(23100));
					case 49: return new ActorState(5, 5,  -1, 0x10000, RandomUtil.fromThousandths(5000), FixedPoint.fromMillis(12000));
				}
				return null;
		}
		// Reached for any mapIndex other than 0, 1 or 2; waveIndex is then never examined.
		return null;
	}
}
