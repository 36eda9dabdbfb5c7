/*
 * Holds the fixed catalogue of promo codes as enums, each code tying a promoter, a SKU and a
 * description template together. The static lookup turns text the user typed, or text carried in
 * an intent, into one of these constants. It compares without regard to case and returns null when
 * nothing matches, so callers must check for null before reading a code's SKU or description.
 */
package com.landabex.dacapo.purchase;

public class PromoCodes {

    public String promoterId;
    /**
     * Each constant carries the string id that PromoCode.getPromoterId passes on.
     */
    enum Promoter{
        OngakuConcept("ONGAKU_CONCEPT"),
        AimeeNolte("JANE_DOE");
        private final String promoterId;

        Promoter(String promoterId){
            this.promoterId = promoterId;
        }
        public String getPromoterId(){
            return promoterId;
        }
    }

    enum PromoSKU {

        usd1off("usd1off");
        private final String skuId;

        PromoSKU(String skuId) {
            this.skuId = skuId;
        }

        public String  getSkuId() {
            return skuId;
        }

    }


    public enum PromoCode {

        /**
         * The description is a format string whose %1$s slot is filled by the promo-code screen
         * with a rounded-down percentage such as "33%".
         */
        amy1Usd(Promoter.AimeeNolte, "jane1Usd", PromoSKU.usd1off, "With this promocode from Jane you have saved %1$s. \n\nBy going through with the purchase you help support Jane Doe!");

        private final PromoSKU promoSku;
        private final String promoCode;
        private final String description;
        private final Promoter promoter;

        PromoCode(Promoter promoter, String promoCode, PromoSKU promoSku, String description){
            this.promoter = promoter;
            this.promoSku = promoSku;
            this.promoCode = promoCode;
            this.description = description;

        }

        @Override
        public String toString() {
            return promoCode;
        }

        public String getPromoCode(){
            return promoCode;
        }

        public String getPromoterId() {
            return promoter.getPromoterId();
        }

        public PromoCodes.PromoSKU getSku(){
            return promoSku;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Returns null for null input or when no constant matches. Both sides are lower-cased, so
     * input that differs only in letter case finds the same constant, and the first match in
     * declaration order wins.
     */
    public static PromoCode getPromoCode(String promoCode){
        if (promoCode == null) {
            return null;
        }

        for (PromoCode c : PromoCode.values()) {

            if (c.getPromoCode().toLowerCase().equals(promoCode.toLowerCase()))
                return c;
        }

        return null;
    }



}
