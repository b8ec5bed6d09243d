package com.renmefen.robotroc;

/**
 * Drawable resource ids run consecutively from 0x7f020000 (back) to 0x7f02005c (weapon_outline),
 * 93 entries. Adding a drawable can shift later values, so keep names rather than these numbers.
 */
public final class R$drawable {
    public static final int back=0x7f020000;
    public static final int blue_female=0x7f020001;
    public static final int blue_male=0x7f020002;
    /**
     * Ids follow ASCII name order, which puts body_10_m before body_1_m because '0' sorts before
     * '_'.
     */
    public static final int body_10_m=0x7f020003;
    public static final int body_1_m=0x7f020004;
    public static final int body_2_m=0x7f020005;
    public static final int body_3_f=0x7f020006;
    public static final int body_3_m=0x7f020007;
    public static final int body_4_f=0x7f020008;
    public static final int body_5_f=0x7f020009;
    public static final int body_5_m=0x7f02000a;
    public static final int body_6_m=0x7f02000b;
    public static final int bonus_1=0x7f02000c;
    public static final int bonus_2=0x7f02000d;
    public static final int bonus_3=0x7f02000e;
    public static final int bonus_4=0x7f02000f;
    public static final int bonus_5=0x7f020010;
    public static final int bonus_6=0x7f020011;
    public static final int bonus_7=0x7f020012;
    public static final int bonus_8=0x7f020013;
    public static final int bonus_9=0x7f020014;
    public static final int button=0x7f020015;
    public static final int button_background=0x7f020016;
    public static final int button_background_disabled=0x7f020017;
    public static final int button_background_pressed=0x7f020018;
    public static final int button_short_background=0x7f020019;
    public static final int close=0x7f02001a;
    public static final int collection_1=0x7f02001b;
    public static final int collection_2=0x7f02001c;
    public static final int collection_3=0x7f02001d;
    public static final int drop_shadow=0x7f02001e;
    public static final int gear=0x7f02001f;
    public static final int halo=0x7f020020;
    /**
     * Head, body and legs share the same nine suffixes: 10_m, 1_m, 2_m, 3_f, 3_m, 4_f, 5_f, 5_m
     * and 6_m. A new suffix needs an image in each of the three groups to stay parallel.
     */
    public static final int head_10_m=0x7f020021;
    public static final int head_1_m=0x7f020022;
    public static final int head_2_m=0x7f020023;
    public static final int head_3_f=0x7f020024;
    public static final int head_3_m=0x7f020025;
    public static final int head_4_f=0x7f020026;
    public static final int head_5_f=0x7f020027;
    public static final int head_5_m=0x7f020028;
    public static final int head_6_m=0x7f020029;
    public static final int help=0x7f02002a;
    public static final int ic_launcher=0x7f02002b;
    public static final int legs_10_m=0x7f02002c;
    public static final int legs_1_m=0x7f02002d;
    public static final int legs_2_m=0x7f02002e;
    public static final int legs_3_f=0x7f02002f;
    public static final int legs_3_m=0x7f020030;
    public static final int legs_4_f=0x7f020031;
    public static final int legs_5_f=0x7f020032;
    public static final int legs_5_m=0x7f020033;
    public static final int legs_6_m=0x7f020034;
    public static final int menu_gradient=0x7f020035;
    public static final int number_0=0x7f020036;
    public static final int number_1=0x7f020037;
    public static final int number_2=0x7f020038;
    public static final int number_3=0x7f020039;
    public static final int number_4=0x7f02003a;
    public static final int number_5=0x7f02003b;
    public static final int number_6=0x7f02003c;
    public static final int number_7=0x7f02003d;
    public static final int number_8=0x7f02003e;
    public static final int number_9=0x7f02003f;
    public static final int orange_female=0x7f020040;
    public static final int orange_male=0x7f020041;
    public static final int popup=0x7f020042;
    public static final int purple_female=0x7f020043;
    public static final int purple_male=0x7f020044;
    public static final int red_female=0x7f020045;
    public static final int red_male=0x7f020046;
    public static final int robotroc=0x7f020047;
    public static final int scoring_0=0x7f020048;
    public static final int scoring_1=0x7f020049;
    public static final int scoring_2=0x7f02004a;
    public static final int scoring_3=0x7f02004b;
    public static final int settings=0x7f02004c;
    public static final int show_hint=0x7f02004d;
    public static final int stealing_1=0x7f02004e;
    public static final int stealing_2=0x7f02004f;
    public static final int stealing_3=0x7f020050;
    public static final int stealing_4=0x7f020051;
    public static final int title_robot=0x7f020052;
    /**
     * Weapon suffixes do not follow the body part suffixes. They end in _a or _b, and only 3 and 5
     * have both.
     */
    public static final int weapon_10_a=0x7f020053;
    public static final int weapon_1_a=0x7f020054;
    public static final int weapon_2_a=0x7f020055;
    public static final int weapon_3_a=0x7f020056;
    public static final int weapon_3_b=0x7f020057;
    public static final int weapon_4_b=0x7f020058;
    public static final int weapon_5_a=0x7f020059;
    public static final int weapon_5_b=0x7f02005a;
    public static final int weapon_6_a=0x7f02005b;
    public static final int weapon_outline=0x7f02005c;
}
