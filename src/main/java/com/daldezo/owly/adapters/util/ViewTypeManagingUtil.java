/*
 * Packs four small values into one int, one byte each, and unpacks them again, so two type/meta
 * pairs can travel as a single integer. The first pair fills the low 16 bits and the second pair
 * the high 16 bits. pack1 and pack2 fill one pair and leave the other pair zero. Each value keeps
 * only its low 8 bits, so anything above 255 or below 0 is truncated.
 */
package com.daldezo.owly.adapters.util;

public class ViewTypeManagingUtil {
    
    private static final int BASE_MASK = 0x000000FF;
    private static final int TYPE_1_OFFSET = 0x00000000;
    private static final int META_1_OFFSET = 0x00000008;
    private static final int TYPE_2_OFFSET = 0x00000010;
    private static final int META_2_OFFSET = 0x00000018;

    /*
    Compresses the data into an integer
     */
    public static int pack(final int type1, final int meta1, final int type2, final int meta2) {
        // Example: pack(3, 1, 2, 0) gives 0x00020103. The meta2 byte lands in the top byte, so a
        // meta2 of 128 or more makes the packed result negative.
        return (((type1 & BASE_MASK) << TYPE_1_OFFSET)) |
                (((meta1 & BASE_MASK) << META_1_OFFSET)) |
                (((type2 & BASE_MASK) << TYPE_2_OFFSET)) |
                (((meta2 & BASE_MASK) << META_2_OFFSET));
    }

    /*
    Compresses the data into an integer
     */
    public static int pack1(final int type1) {
        return pack1(type1, 0x00000000);
    }

    /*
    Compresses the data into an integer
     */
    public static int pack1(final int type1, final int meta1) {
        return pack(type1, meta1, 0x00000000, 0x00000000);
    }

    /*
    Compresses the data into an integer
     */
    public static int pack2(final int type2) {
        return pack2(type2, 0x00000000);
    }

    /*
    Compresses the data into an integer
     */
    public static int pack2(final int type2, final int meta2) {
        return pack(0x00000000, 0x00000000, type2, meta2);
    }

    /*
    Extracts the data from an integer
     */
    public static ViewTypeManagingUtil.UnpackedData unpack(final int viewType) {
        return new ViewTypeManagingUtil.UnpackedData(viewType);
    }

    public static class UnpackedData {

        public final int type1;
        public final int meta1;
        public final int type2;
        public final int meta2;

        private UnpackedData(final int viewType) {
            // Masking after the signed shift drops sign-extended bits, so even a negative packed
            // value yields each field in the range 0 to 255.
            this.type1 = (viewType >> TYPE_1_OFFSET) & BASE_MASK;
            this.meta1 = (viewType >> META_1_OFFSET) & BASE_MASK;
            this.type2 = (viewType >> TYPE_2_OFFSET) & BASE_MASK;
            this.meta2 = (viewType >> META_2_OFFSET) & BASE_MASK;
        }

    }

}
