/**
 * A table of public static int values with no methods or logic, read by LocalizedStrings, which
 * extends this class and builds its bonus, default-bonus and penalty values from them. None of the
 * fields is final, so any code can reassign one at run time. LocalizedStrings copies the values
 * into its arrays once, when it is initialised, so a later reassignment here does not reach those
 * arrays. Fields with the same value, such as magicValue67 and magicValue69, are separate
 * variables and can change independently.
 */
public class GameConstants {
   /**
    * The numeric suffixes are only labels. The code in this document attaches no meaning to the
    * values beyond the order in which LocalizedStrings copies some of them.
    */
   public static int magicValue1 = 106496001;
   public static int magicValue2 = 272695298;
   public static int magicValue3 = 91553795;
   public static int magicValue4 = 80871428;
   public static int magicValue5 = 364576773;
   public static int magicValue6 = 777781254;
   public static int magicValue7 = 59703303;
   public static int magicValue8 = 91815944;
   public static int magicValue9 = 69468169;
   public static int magicValue10 = 365625354;
   public static int magicValue11 = 231145483;
   public static int magicValue12 = 173211660;
   public static int magicValue13 = 18153485;
   public static int magicValue14 = 40304654;
   public static int magicValue15 = 19922959;
   /**
    * magicValue16 to magicValue20 become LocalizedStrings.bonusValues in the order 16, 17, 19, 18,
    * 20. Index 2 of that array therefore holds magicValue19 and index 3 holds magicValue18.
    */
   public static int magicValue16 = 15925264;
   public static int magicValue17 = 9830417;
   public static int magicValue18 = 9764882;
   public static int magicValue19 = 9830419;
   public static int magicValue20 = 12320788;
   public static int magicValue21 = 53542933;
   public static int magicValue22 = 47579158;
   public static int magicValue23 = 138084375;
   public static int magicValue24 = 18087960;
   public static int magicValue25 = 23134233;
   public static int magicValue26 = 90832922;
   public static int magicValue27 = 68223003;
   public static int magicValue28 = 80871452;
   public static int magicValue29 = 336396317;
   public static int magicValue30 = 370999326;
   public static int magicValue31 = 22478879;
   public static int magicValue33 = 178389024;
   public static int magicValue34 = 32243745;
   public static int magicValue35 = 65077282;
   public static int magicValue36 = 55509027;
   public static int magicValue37 = 95944740;
   public static int magicValue38 = 33554469;
   public static int magicValue39 = 67698726;
   public static int magicValue40 = 74842151;
   public static int magicValue41 = 270204968;
   public static int magicValue42 = 283705385;
   public static int magicValue43 = 28049450;
   public static int magicValue44 = 67698731;
   public static int magicValue45 = 24903724;
   public static int magicValue46 = 268107821;
   public static int magicValue47 = 50855982;
   public static int magicValue48 = 1183711279;
   /**
    * magicValue49 is copied into LocalizedStrings.defaultBonus.
    */
   public static int magicValue49 = 28704816;
   /**
    * magicValue50 to magicValue54 become LocalizedStrings.penaltyValues in the order 51, 52, 53,
    * 50, 54, so magicValue50 lands at index 3 rather than index 0.
    */
   public static int magicValue50 = 261619761;
   public static int magicValue51 = 266076210;
   public static int magicValue52 = 278528051;
   public static int magicValue53 = 269680692;
   public static int magicValue54 = 272695349;
   public static int magicValue55 = 592445494;
   public static int magicValue56 = 41025591;
   public static int magicValue57 = 36372536;
   public static int magicValue58 = 54984761;
   public static int magicValue59 = 60358714;
   public static int magicValue60 = 87949371;
   public static int magicValue61 = 60;
   public static int magicValue62 = 65404988;
   public static int magicValue63 = 138018877;
   public static int magicValue64 = 108331070;
   public static int magicValue65 = 72876095;
   public static int magicValue66 = 63;
   public static int magicValue67 = 64;
   public static int magicValue68 = 534446144;
   public static int magicValue69 = 64;
   public static int magicValue70 = 30343233;
   public static int magicValue71 = 0;
   public static int magicValue72 = 1;
}
