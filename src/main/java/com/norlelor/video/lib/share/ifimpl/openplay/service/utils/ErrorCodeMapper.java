/*
 * Translates error codes both ways through a fixed table of 37 pairs, each holding an original
 * code at index 0 and its internal code at index 1. toInternalCode searches the first column and
 * toOriginalCode searches the second. When nothing matches, each falls back to a 10000 offset
 * instead of failing. The table is filled once when the class loads and no shown code changes it
 * afterwards, so both methods are pure lookups.
 */
package com.norlelor.video.lib.share.ifimpl.openplay.service.utils;

public class ErrorCodeMapper
{
  /**
   * Rows are [original, internal]; every value in the table is positive, which lets -1 serve as
   * the no-match marker in both lookups.
   */
  private static final int[][] CODE_TABLE;

  static
  {
    // Size 37 must equal the number of rows filled below; an unfilled slot would stay null and
    // make both lookups throw NullPointerException.
    int[][] arrayOfInt = new int[37][];
    int[] arrayOfInt1 = new int[2];
    arrayOfInt1[0] = 10004;
    arrayOfInt1[1] = 104;
    // Row 0: original 10004 maps to internal 104, and toOriginalCode(104) gives 10004 back.
    arrayOfInt[0] = arrayOfInt1;
    int[] arrayOfInt2 = new int[2];
    arrayOfInt2[0] = 100005;
    arrayOfInt2[1] = 103;
    arrayOfInt[1] = arrayOfInt2;
    int[] arrayOfInt3 = new int[2];
    arrayOfInt3[0] = 10002;
    arrayOfInt3[1] = 105;
    arrayOfInt[2] = arrayOfInt3;
    int[] arrayOfInt4 = new int[2];
    arrayOfInt4[0] = 26;
    arrayOfInt4[1] = 17;
    arrayOfInt[3] = arrayOfInt4;
    int[] arrayOfInt5 = new int[2];
    arrayOfInt5[0] = 4;
    arrayOfInt5[1] = 3;
    arrayOfInt[4] = arrayOfInt5;
    int[] arrayOfInt6 = new int[2];
    arrayOfInt6[0] = 33;
    arrayOfInt6[1] = 102;
    arrayOfInt[5] = arrayOfInt6;
    int[] arrayOfInt7 = new int[2];
    arrayOfInt7[0] = 3;
    arrayOfInt7[1] = 15;
    arrayOfInt[6] = arrayOfInt7;
    int[] arrayOfInt8 = new int[2];
    arrayOfInt8[0] = 10003;
    arrayOfInt8[1] = 106;
    arrayOfInt[7] = arrayOfInt8;
    int[] arrayOfInt9 = new int[2];
    arrayOfInt9[0] = 12;
    arrayOfInt9[1] = 8;
    arrayOfInt[8] = arrayOfInt9;
    int[] arrayOfInt10 = new int[2];
    arrayOfInt10[0] = 7;
    arrayOfInt10[1] = 6;
    arrayOfInt[9] = arrayOfInt10;
    int[] arrayOfInt11 = new int[2];
    arrayOfInt11[0] = 2;
    arrayOfInt11[1] = 2;
    arrayOfInt[10] = arrayOfInt11;
    int[] arrayOfInt12 = new int[2];
    arrayOfInt12[0] = 13;
    arrayOfInt12[1] = 11;
    arrayOfInt[11] = arrayOfInt12;
    int[] arrayOfInt13 = new int[2];
    arrayOfInt13[0] = 1;
    arrayOfInt13[1] = 1;
    arrayOfInt[12] = arrayOfInt13;
    int[] arrayOfInt14 = new int[2];
    arrayOfInt14[0] = 24;
    arrayOfInt14[1] = 14;
    arrayOfInt[13] = arrayOfInt14;
    int[] arrayOfInt15 = new int[2];
    arrayOfInt15[0] = 22;
    arrayOfInt15[1] = 12;
    arrayOfInt[14] = arrayOfInt15;
    int[] arrayOfInt16 = new int[2];
    arrayOfInt16[0] = 15;
    arrayOfInt16[1] = 16;
    arrayOfInt[15] = arrayOfInt16;
    int[] arrayOfInt17 = new int[2];
    arrayOfInt17[0] = 21;
    arrayOfInt17[1] = 13;
    arrayOfInt[16] = arrayOfInt17;
    int[] arrayOfInt18 = new int[2];
    arrayOfInt18[0] = 28;
    arrayOfInt18[1] = 19;
    arrayOfInt[17] = arrayOfInt18;
    int[] arrayOfInt19 = new int[2];
    arrayOfInt19[0] = 5;
    arrayOfInt19[1] = 4;
    arrayOfInt[18] = arrayOfInt19;
    int[] arrayOfInt20 = new int[2];
    arrayOfInt20[0] = 25;
    arrayOfInt20[1] = 18;
    arrayOfInt[19] = arrayOfInt20;
    int[] arrayOfInt21 = new int[2];
    arrayOfInt21[0] = 10;
    arrayOfInt21[1] = 7;
    arrayOfInt[20] = arrayOfInt21;
    int[] arrayOfInt22 = new int[2];
    arrayOfInt22[0] = 17;
    arrayOfInt22[1] = 9;
    arrayOfInt[21] = arrayOfInt22;
    int[] arrayOfInt23 = new int[2];
    arrayOfInt23[0] = 9;
    arrayOfInt23[1] = 10;
    arrayOfInt[22] = arrayOfInt23;
    int[] arrayOfInt24 = new int[2];
    arrayOfInt24[0] = 6;
    arrayOfInt24[1] = 5;
    arrayOfInt[23] = arrayOfInt24;
    int[] arrayOfInt25 = new int[2];
    arrayOfInt25[0] = 1000002;
    arrayOfInt25[1] = 109;
    arrayOfInt[24] = arrayOfInt25;
    int[] arrayOfInt26 = new int[2];
    arrayOfInt26[0] = 100004;
    arrayOfInt26[1] = 108;
    arrayOfInt[25] = arrayOfInt26;
    int[] arrayOfInt27 = new int[2];
    arrayOfInt27[0] = 100006;
    arrayOfInt27[1] = 1006;
    arrayOfInt[26] = arrayOfInt27;
    int[] arrayOfInt28 = new int[2];
    arrayOfInt28[0] = 100007;
    arrayOfInt28[1] = 1007;
    arrayOfInt[27] = arrayOfInt28;
    int[] arrayOfInt29 = new int[2];
    arrayOfInt29[0] = 100008;
    arrayOfInt29[1] = 1008;
    arrayOfInt[28] = arrayOfInt29;
    int[] arrayOfInt30 = new int[2];
    arrayOfInt30[0] = 100009;
    arrayOfInt30[1] = 1009;
    arrayOfInt[29] = arrayOfInt30;
    // Internal codes such as 10010 lie in the offset range, so toOriginalCode finds them in the
    // table before any offset applies: 10010 gives 100010, not 10.
    int[] arrayOfInt31 = new int[2];
    arrayOfInt31[0] = 100010;
    arrayOfInt31[1] = 10010;
    arrayOfInt[30] = arrayOfInt31;
    int[] arrayOfInt32 = new int[2];
    arrayOfInt32[0] = 100011;
    arrayOfInt32[1] = 10011;
    arrayOfInt[31] = arrayOfInt32;
    int[] arrayOfInt33 = new int[2];
    arrayOfInt33[0] = 100012;
    arrayOfInt33[1] = 10012;
    arrayOfInt[32] = arrayOfInt33;
    int[] arrayOfInt34 = new int[2];
    arrayOfInt34[0] = 10009;
    arrayOfInt34[1] = 20;
    arrayOfInt[33] = arrayOfInt34;
    int[] arrayOfInt35 = new int[2];
    arrayOfInt35[0] = 29;
    arrayOfInt35[1] = 29;
    arrayOfInt[34] = arrayOfInt35;
    int[] arrayOfInt36 = new int[2];
    arrayOfInt36[0] = 100001;
    arrayOfInt36[1] = 107;
    arrayOfInt[35] = arrayOfInt36;
    int[] arrayOfInt37 = new int[2];
    arrayOfInt37[0] = 10005;
    arrayOfInt37[1] = 10013;
    arrayOfInt[36] = arrayOfInt37;
    // Assigned only after every row has been set.
    CODE_TABLE = arrayOfInt;
  }

  // Unmapped codes are shifted up by 10000.
  public static int toInternalCode(int paramInt)
  {
    int i = -1;
    // Scans every row without breaking, so if a code appeared twice the last row would win; no
    // value in column 0 repeats.
    for (int j = 0; j < CODE_TABLE.length; j++)
    {
      int[] arrayOfInt = CODE_TABLE[j];
      if (arrayOfInt[0] == paramInt)
        i = arrayOfInt[1];
    }
    // Fallback example: 8 is not in column 0, so it returns 8 + 10000 = 10008; a hit such as 4
    // returns 3 from row 4.
    if (i < 0)
      return paramInt + 10000;
    return i;
  }

  // Unmapped codes of 10000 and above are shifted back down; others give -1.
  public static int toOriginalCode(int paramInt)
  {
    int i = -1;
    for (int j = 0; j < CODE_TABLE.length; j++)
    {
      int[] arrayOfInt = CODE_TABLE[j];
      // Matches on column 1 and returns column 0, e.g. 3 gives 4.
      if (arrayOfInt[1] == paramInt)
        i = arrayOfInt[0];
    }
    // Example: 10050 is not an internal code in the table, so it returns 50; 500 is neither mapped
    // nor at least 10000, so it returns -1.
    if ((i < 0) && (paramInt >= 10000))
      return paramInt - 10000;
    return i;
  }
}
