/*
 * Gathers view id constants whose names spell their values in hexadecimal, as in every case traced
 * below. Declaration order is not numeric order, so find a constant by its name rather than by its
 * position. Nothing here checks that a name and its value agree, so a new or edited constant needs
 * both changed together.
 */
package com.elnedor.android;

// View ids, named after their resource values
public final class ResourceIds {
    /**
     * 0x7F090090 is 0x7F090000 + 0x90, that is 2131296256 + 144 = 2131296400. These public static
     * final ints with literal initializers are compile-time constants that javac copies into the
     * classes using them, so a changed value reaches those classes only when they are recompiled.
     */
    public static final int ID_7F090090 = 2131296400;
    /**
     * Next run: 0x157 is 343, and 2131296256 + 343 = 2131296599.
     */
    public static final int ID_7F090157 = 2131296599;
    public static final int ID_7F0901E2 = 2131296738;
    /**
     * 0x274 is 628, giving 2131296884, yet the next line drops back to ID_7F090091 at 2131296401.
     * Up to ID_7F0900E5 the lines take one value from each of four ascending runs in turn.
     */
    public static final int ID_7F090274 = 2131296884;
    public static final int ID_7F090091 = 2131296401;
    public static final int ID_7F09015E = 2131296606;
    public static final int ID_7F0901E3 = 2131296739;
    public static final int ID_7F09027C = 2131296892;
    public static final int ID_7F090092 = 2131296402;
    public static final int ID_7F090160 = 2131296608;
    public static final int ID_7F0901E4 = 2131296740;
    public static final int ID_7F09027D = 2131296893;
    public static final int ID_7F090093 = 2131296403;
    public static final int ID_7F090161 = 2131296609;
    public static final int ID_7F0901E9 = 2131296745;
    public static final int ID_7F09027E = 2131296894;
    public static final int ID_7F09009C = 2131296412;
    public static final int ID_7F09016A = 2131296618;
    public static final int ID_7F0901FC = 2131296764;
    public static final int ID_7F09028D = 2131296909;
    public static final int ID_7F09009D = 2131296413;
    public static final int ID_7F090170 = 2131296624;
    public static final int ID_7F0901FD = 2131296765;
    public static final int ID_7F090290 = 2131296912;
    public static final int ID_7F09009E = 2131296414;
    public static final int ID_7F090171 = 2131296625;
    public static final int ID_7F090204 = 2131296772;
    public static final int ID_7F090291 = 2131296913;
    public static final int ID_7F09009F = 2131296415;
    public static final int ID_7F090173 = 2131296627;
    public static final int ID_7F090205 = 2131296773;
    public static final int ID_7F090292 = 2131296914;
    public static final int ID_7F0900A5 = 2131296421;
    public static final int ID_7F090174 = 2131296628;
    public static final int ID_7F090206 = 2131296774;
    /**
     * 0x2A7 is 679, so 2131296935; its run jumps here from 0x292 and skips 20 values.
     */
    public static final int ID_7F0902A7 = 2131296935;
    public static final int ID_7F0900A6 = 2131296422;
    public static final int ID_7F090175 = 2131296629;
    public static final int ID_7F09020B = 2131296779;
    public static final int ID_7F0902B4 = 2131296948;
    /**
     * 0xB7 is 183, so 2131296439. It follows 0xA6 (2131296422) in its run with a gap of 17, so the
     * runs skip numbers and a value between two constants need not have one here.
     */
    public static final int ID_7F0900B7 = 2131296439;
    public static final int ID_7F09017A = 2131296634;
    public static final int ID_7F09020C = 2131296780;
    public static final int ID_7F0902B5 = 2131296949;
    public static final int ID_7F0900B8 = 2131296440;
    public static final int ID_7F09017B = 2131296635;
    public static final int ID_7F09020F = 2131296783;
    public static final int ID_7F0902B8 = 2131296952;
    public static final int ID_7F0900BC = 2131296444;
    public static final int ID_7F09017D = 2131296637;
    public static final int ID_7F090210 = 2131296784;
    public static final int ID_7F0902B9 = 2131296953;
    public static final int ID_7F0900BD = 2131296445;
    /**
     * 0x183 is 387: 2131296256 + 387 = 2131296643.
     */
    public static final int ID_7F090183 = 2131296643;
    public static final int ID_7F090211 = 2131296785;
    public static final int ID_7F0902BA = 2131296954;
    public static final int ID_7F0900BF = 2131296447;
    public static final int ID_7F09018A = 2131296650;
    public static final int ID_7F090212 = 2131296786;
    public static final int ID_7F0902BB = 2131296955;
    public static final int ID_7F0900C0 = 2131296448;
    public static final int ID_7F09018B = 2131296651;
    public static final int ID_7F090213 = 2131296787;
    public static final int ID_7F0902BC = 2131296956;
    public static final int ID_7F0900C2 = 2131296450;
    public static final int ID_7F09018C = 2131296652;
    public static final int ID_7F090214 = 2131296788;
    public static final int ID_7F0902C1 = 2131296961;
    public static final int ID_7F0900C3 = 2131296451;
    public static final int ID_7F09018D = 2131296653;
    public static final int ID_7F090215 = 2131296789;
    public static final int ID_7F0902CA = 2131296970;
    public static final int ID_7F0900C4 = 2131296452;
    public static final int ID_7F09018F = 2131296655;
    public static final int ID_7F090216 = 2131296790;
    public static final int ID_7F0902CB = 2131296971;
    public static final int ID_7F0900C5 = 2131296453;
    public static final int ID_7F090190 = 2131296656;
    public static final int ID_7F090217 = 2131296791;
    public static final int ID_7F0902CC = 2131296972;
    /**
     * 0xCA is 202, giving 2131296458; the run jumps from 0xC5 to 0xCA.
     */
    public static final int ID_7F0900CA = 2131296458;
    public static final int ID_7F090193 = 2131296659;
    public static final int ID_7F09021A = 2131296794;
    public static final int ID_7F0902CD = 2131296973;
    public static final int ID_7F0900CB = 2131296459;
    public static final int ID_7F090194 = 2131296660;
    public static final int ID_7F09021B = 2131296795;
    public static final int ID_7F0902CE = 2131296974;
    public static final int ID_7F0900D0 = 2131296464;
    public static final int ID_7F090195 = 2131296661;
    public static final int ID_7F09021C = 2131296796;
    public static final int ID_7F0902CF = 2131296975;
    public static final int ID_7F0900D2 = 2131296466;
    public static final int ID_7F090196 = 2131296662;
    public static final int ID_7F09021D = 2131296797;
    public static final int ID_7F0902D0 = 2131296976;
    /**
     * 0xE3 is 227, so 2131296483; between it and 0xD2 the first run skips sixteen values.
     */
    public static final int ID_7F0900E3 = 2131296483;
    public static final int ID_7F090197 = 2131296663;
    public static final int ID_7F09021E = 2131296798;
    public static final int ID_7F0902D1 = 2131296977;
    public static final int ID_7F0900E5 = 2131296485;
    public static final int ID_7F090198 = 2131296664;
    public static final int ID_7F09021F = 2131296799;
    public static final int ID_7F0902D3 = 2131296979;
    /**
     * A fifth run starts here at 0x55 (85, so 2131296341), lower than any value declared above.
     * Through ID_7F0902E4 the lines go in groups of five, and the first line of each group comes
     * from this run.
     */
    public static final int ID_7F090055 = 2131296341;
    public static final int ID_7F0900E6 = 2131296486;
    public static final int ID_7F090199 = 2131296665;
    public static final int ID_7F090221 = 2131296801;
    public static final int ID_7F0902D4 = 2131296980;
    public static final int ID_7F090056 = 2131296342;
    /**
     * 0xFA is 250, so 2131296506; this second column of the five-line groups runs on from 0xE5,
     * where the first run of the four-line part ended.
     */
    public static final int ID_7F0900FA = 2131296506;
    public static final int ID_7F09019A = 2131296666;
    public static final int ID_7F090222 = 2131296802;
    public static final int ID_7F0902D6 = 2131296982;
    public static final int ID_7F090057 = 2131296343;
    public static final int ID_7F0900FB = 2131296507;
    public static final int ID_7F09019B = 2131296667;
    public static final int ID_7F090223 = 2131296803;
    public static final int ID_7F0902DD = 2131296989;
    public static final int ID_7F09005A = 2131296346;
    /**
     * To go from a decimal id seen at run time to a name, subtract 2131296256 and write the rest
     * in hex: 2131296512 − 2131296256 = 256 = 0x100, hence ID_7F090100.
     */
    public static final int ID_7F090100 = 2131296512;
    public static final int ID_7F09019C = 2131296668;
    public static final int ID_7F090224 = 2131296804;
    public static final int ID_7F0902E0 = 2131296992;
    public static final int ID_7F09005B = 2131296347;
    public static final int ID_7F090101 = 2131296513;
    public static final int ID_7F09019D = 2131296669;
    public static final int ID_7F09022A = 2131296810;
    public static final int ID_7F0902E3 = 2131296995;
    public static final int ID_7F09005C = 2131296348;
    public static final int ID_7F090102 = 2131296514;
    public static final int ID_7F09019E = 2131296670;
    public static final int ID_7F09022B = 2131296811;
    /**
     * 0x2E4 is 740, so 2131296996, the largest value in the class; the next line returns to groups
     * of four.
     */
    public static final int ID_7F0902E4 = 2131296996;
    /**
     * 0x69 is 105, giving 2131296361; the first column of these groups continues upward from 0x5C.
     */
    public static final int ID_7F090069 = 2131296361;
    public static final int ID_7F090103 = 2131296515;
    public static final int ID_7F09019F = 2131296671;
    public static final int ID_7F09022C = 2131296812;
    public static final int ID_7F090072 = 2131296370;
    public static final int ID_7F090105 = 2131296517;
    public static final int ID_7F0901A0 = 2131296672;
    public static final int ID_7F09022D = 2131296813;
    public static final int ID_7F090073 = 2131296371;
    public static final int ID_7F090106 = 2131296518;
    public static final int ID_7F0901A2 = 2131296674;
    public static final int ID_7F09022E = 2131296814;
    public static final int ID_7F090074 = 2131296372;
    public static final int ID_7F090107 = 2131296519;
    public static final int ID_7F0901A4 = 2131296676;
    public static final int ID_7F09022F = 2131296815;
    public static final int ID_7F090075 = 2131296373;
    public static final int ID_7F090109 = 2131296521;
    public static final int ID_7F0901A8 = 2131296680;
    public static final int ID_7F090231 = 2131296817;
    /**
     * 0x76 is 118, so 2131296374.
     */
    public static final int ID_7F090076 = 2131296374;
    public static final int ID_7F09010A = 2131296522;
    public static final int ID_7F0901A9 = 2131296681;
    public static final int ID_7F090233 = 2131296819;
    public static final int ID_7F090077 = 2131296375;
    public static final int ID_7F09010B = 2131296523;
    public static final int ID_7F0901AA = 2131296682;
    public static final int ID_7F090239 = 2131296825;
    /**
     * 0x7C is 124: 2131296256 + 124 = 2131296380.
     */
    public static final int ID_7F09007C = 2131296380;
    public static final int ID_7F090116 = 2131296534;
    public static final int ID_7F0901AD = 2131296685;
    public static final int ID_7F090240 = 2131296832;
    public static final int ID_7F09007D = 2131296381;
    public static final int ID_7F090117 = 2131296535;
    public static final int ID_7F0901AE = 2131296686;
    public static final int ID_7F090241 = 2131296833;
    public static final int ID_7F09007E = 2131296382;
    public static final int ID_7F090118 = 2131296536;
    /**
     * 0x1D0 is 464, so 2131296720.
     */
    public static final int ID_7F0901D0 = 2131296720;
    public static final int ID_7F090242 = 2131296834;
    public static final int ID_7F09007F = 2131296383;
    public static final int ID_7F090119 = 2131296537;
    public static final int ID_7F0901D1 = 2131296721;
    public static final int ID_7F090243 = 2131296835;
    public static final int ID_7F090081 = 2131296385;
    public static final int ID_7F09012F = 2131296559;
    public static final int ID_7F0901D2 = 2131296722;
    public static final int ID_7F090244 = 2131296836;
    public static final int ID_7F090082 = 2131296386;
    /**
     * 0x131 is 305, so 2131296561.
     */
    public static final int ID_7F090131 = 2131296561;
    public static final int ID_7F0901D4 = 2131296724;
    public static final int ID_7F090246 = 2131296838;
    public static final int ID_7F090085 = 2131296389;
    public static final int ID_7F090132 = 2131296562;
    public static final int ID_7F0901D7 = 2131296727;
    public static final int ID_7F090247 = 2131296839;
    public static final int ID_7F090086 = 2131296390;
    public static final int ID_7F090133 = 2131296563;
    public static final int ID_7F0901D9 = 2131296729;
    public static final int ID_7F09024A = 2131296842;
    public static final int ID_7F090088 = 2131296392;
    /**
     * 0x144 is 324, so 2131296580. Letters in the names are upper-case hex digits, so a search for
     * a converted id should use that form.
     */
    public static final int ID_7F090144 = 2131296580;
    public static final int ID_7F0901DA = 2131296730;
    public static final int ID_7F09024B = 2131296843;
    public static final int ID_7F09008B = 2131296395;
    public static final int ID_7F090145 = 2131296581;
    public static final int ID_7F0901DE = 2131296734;
    public static final int ID_7F09024C = 2131296844;
    public static final int ID_7F09008C = 2131296396;
    public static final int ID_7F090146 = 2131296582;
    /**
     * 0x1DF is 479, so 2131296735.
     */
    public static final int ID_7F0901DF = 2131296735;
    public static final int ID_7F090253 = 2131296851;
    public static final int ID_7F09008D = 2131296397;
    public static final int ID_7F090147 = 2131296583;
    public static final int ID_7F0901E0 = 2131296736;
    /**
     * 0x25F is 607, so 2131296863.
     */
    public static final int ID_7F09025F = 2131296863;
    public static final int ID_7F09008F = 2131296399;
    public static final int ID_7F09014C = 2131296588;
    public static final int ID_7F0901E1 = 2131296737;
    /**
     * This line comes last but does not hold the largest value: 0x26A is 618, so 2131296874.
     * Across the class the values run from ID_7F090055 (2131296341) to ID_7F0902E4 (2131296996),
     * all below Integer.MAX_VALUE of 2147483647. The leading byte 0x7F leaves the sign bit clear,
     * so they are positive ints.
     */
    public static final int ID_7F09026A = 2131296874;
}
