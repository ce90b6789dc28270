/*
 * Builds a fixed table of seventeen purchasable items, once, when the class is first used; the
 * game's payment code looks items up by slot number. A static initializer creates every slot and
 * picks a key prefix from VerConfig.version. It fills each slot with a default price of 1000
 * cents, a pay code, a title, a description and an analytics key. It then applies two overrides:
 * concrete prices with matching descriptions when VerConfig.payEnabled is set, and
 * version-specific pay codes for four of the version constants. PurchaseDispatcher reads price and
 * productKey from this table when it handles a purchase.
 */
package com.raldato.messaging;

import com.prileren.jewels.data.VerConfig;

/**
 * One catalog entry. Every field is public and mutable, so other code can read or change an entry
 * in place after the static table is built.
 */
public class ProductCatalog {
    /**
     * Every populated entry sets this to its own slot in products, so it matches the id that
     * PurchaseDispatcher methods take.
     */
    public int index;
    /**
     * Every entry starts at 1000 and may be replaced when payEnabled is set. PurchaseDispatcher
     * divides it by 100 to report whole currency units.
     */
    public int price; // in cents
    /**
     * Held as a String so codes with leading zeros, such as "001", keep them. The four version
     * branches at the end of the initializer overwrite it; other versions keep the value set per
     * slot.
     */
    public String payCode;
    public String title;
    public String description;
    /**
     * Built as keyPrefix plus a fixed suffix, so the same item gets a different key in each build
     * version. For example, when no listed version matches, slot 16 gets "sky_" + "big_gift",
     * which is "sky_big_gift".
     */
    public String productKey;
    
    /**
     * A boxed Boolean, so an entry that is never assigned would hold null rather than false. Every
     * slot filled below sets it to true.
     */
    public Boolean enabled;

    /**
     * Assigned only in the static initializer, before any productKey is built. The key
     * concatenations rely on this order; if it were still null there, each key would start with
     * "null".
     */
    private static String keyPrefix;
    
    /**
     * Fixed length 17, indexed 0 to 16. An id outside that range makes any lookup throw
     * ArrayIndexOutOfBoundsException.
     */
    public static ProductCatalog[] products = new ProductCatalog[17];
    
    static {
        // Allocates every slot first so that the field assignments below never touch a null
        // element.
        for (int i = 0; i < 17; ++i) {
            products[i] = new ProductCatalog();
        }
        
        // The product key prefix depends on the billing version of the build.
        if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_MMBILLING) {
            keyPrefix = "mm_";
        }
        else if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_CMGC) {
            keyPrefix = "cmgc_";
        }
        else if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_UNICOM) {
            keyPrefix = "unicom_";
        }
        else if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_TELECOM) {
            keyPrefix = "telecom_";
        }
        else if (VerConfig.version == VerConfig.FROZEN_VERSION.VER_ENGLISH) {
            keyPrefix = "english_";
        }
        else {
            keyPrefix = "sky_";
        }
        
        // Slots are filled out of numeric order: 3, 6 to 14, 16, then 0 to 2, 4, 5 and 15. Each
        // slot from 0 to 16 is set exactly once, and each gets index equal to its slot number.
        products[3].index = 3;
        products[3].price = 1000;
        products[3].payCode = "2";
        products[3].title = "补充魔力冰晶";
        products[3].description = "您将获得10个魔力冰晶，支付N.NN元信息费。";
        products[3].productKey = keyPrefix+"buy_ice_crystal";
        products[3].enabled = true;
        
        products[6].index = 6;
        products[6].price = 1000;
        products[6].payCode = "18";
        products[6].title = "限时优惠";
        products[6].description = "支付N.NN元，获得破冰锤x4、魔法棒x4、强制交换x4、魔力冰晶x4";
        products[6].productKey = keyPrefix+"exit_gift";
        products[6].enabled = true;

        products[7].index = 7;
        products[7].price = 1000;
        products[7].payCode = "4";
        products[7].title = "解锁挑战模式";
        products[7].description = "支付N.NN元，立即解锁挑战模式，同时获得破冰锤x2、魔法棒x2、强制交换x2、魔力冰晶x2";
        products[7].productKey = keyPrefix+"unlock_time_mode";
        products[7].enabled = true;

        products[8].index = 8;
        products[8].price = 1000;
        products[8].payCode = "5";
        // Slots 8 to 11 share this title. They differ in the star count written into the
        // description (100, 250, 450, and none for slot 11) and in their key suffix.
        // PurchaseDispatcher sends all four to the same unlock handler.
        products[8].title = "解锁季节";
        products[8].description = "获得星星数不足100颗。支付N.NN元，立即解锁本季，并获得破冰锤x2、魔法棒x2、强制交换x2、魔力冰晶x2。";
        products[8].productKey = keyPrefix+"unlock_knicks";
        products[8].enabled = true;

        products[9].index = 9;
        products[9].price = 1000;
        products[9].payCode = "6";
        products[9].title = "解锁季节";
        products[9].description = "获得星星数不足250颗。支付N.NN元，立即解锁本季，并获得破冰锤x2、魔法棒x2、强制交换x2、魔力冰晶x2。";
        products[9].productKey = keyPrefix+"unlock_hidra";
        products[9].enabled = true;

        products[10].index = 10;
        products[10].price = 1000;
        products[10].payCode = "7";
        products[10].title = "解锁季节";
        products[10].description = "获得星星数不足450颗。支付N.NN元，立即解锁本季，并获得破冰锤x2、魔法棒x2、强制交换x2、魔力冰晶x2。";
        products[10].productKey = keyPrefix+"unlock_chris";
        products[10].enabled = true;

        products[11].index = 11;
        products[11].price = 1000;
        products[11].payCode = "8";
        products[11].title = "解锁季节";
        products[11].description = "支付N.NN元，立即解锁本季，并获得破冰锤x2、魔法棒x2、强制交换x2、魔力冰晶x2。";
        products[11].productKey = keyPrefix+"unlock_hotia";
        products[11].enabled = true;

        products[12].index = 12;
        products[12].price = 1000;
        products[12].payCode = "19";
        products[12].title = "增加5步";
        products[12].description = "还差一点就通关了，立即获得5步移动步数，支付N.NN元信息费。";
        products[12].productKey = keyPrefix+"add_five_step";
        products[12].enabled = true;

        products[13].index = 13;
        products[13].price = 1000;
        products[13].payCode = "20";
        products[13].title = "增加15秒";
        products[13].description = "还差一点就通关了，立即获得15秒延长时间，支付N.NN元信息费。";
        products[13].productKey = keyPrefix+"add_fifteen_second";
        products[13].enabled = true;

        products[14].index = 14;
        products[14].price = 1000;
        products[14].payCode = "21";
        products[14].title = "直接过关";
        products[14].description = "支付N.NN元，获得3个直接过关道具。";
        products[14].productKey = keyPrefix+"buy_level";
        products[14].enabled = true;

        products[16].index = 16;
        products[16].price = 1000;
        products[16].payCode = "12";
        products[16].title = "冰纷大礼包";
        products[16].description = "支付N.NN元，获得破冰锤x4、魔法棒x4、强制交换x4、魔力冰晶x4";
        products[16].productKey = keyPrefix+"big_gift";
        products[16].enabled = true;
        
        products[0].index = 0;
        products[0].price = 1000;
        products[0].payCode = "13";
        products[0].title = "补充破冰锤";
        products[0].description = "您将获得10个破冰锤，支付N.NN元信息费。";
        products[0].productKey = keyPrefix+"prop_hammer";
        products[0].enabled = true;

        products[1].index = 1;
        products[1].price = 1000;
        products[1].payCode = "14";
        products[1].title = "补充魔法棒";
        products[1].description = "您将获得10个魔法棒，支付N.NN元信息费。";
        products[1].productKey = keyPrefix+"prop_magic";
        products[1].enabled = true;

        products[2].index = 2;
        products[2].price = 1000;
        products[2].payCode = "15";
        products[2].title = "补充强制交换";
        products[2].description = "您将获得10个强制交换，支付N.NN元信息费。";
        products[2].productKey = keyPrefix+"prop_swap";
        products[2].enabled = true;

        products[4].index = 4;
        products[4].price = 1000;
        products[4].payCode = "16";
        products[4].title = "补充龙卷风";
        products[4].description = "您将获得5个龙卷风，支付N.NN元信息费。";
        products[4].productKey = keyPrefix+"prop_toran";
        products[4].enabled = true;
        
        products[5].index = 5;
        products[5].price = 1000;
        products[5].payCode = "17";
        products[5].title = "解锁道具(龙卷风）";
        products[5].description = "解锁道具，赠送4个龙卷风，支付N.NN元信息费。";
        products[5].productKey = keyPrefix+"prop_unlock_tornado";
        products[5].enabled = true;

        products[15].index = 15;
        products[15].price = 1000;
        products[15].payCode = "22";
        products[15].title = "畅玩宝箱";
        products[15].description = "支付N.NN元，获得破冰锤x4、魔法棒x4、强制交换x4、魔力冰晶x4";
        products[15].productKey = keyPrefix+"prop_happy_play";
        products[15].enabled = true;
        
        // The prices below replace the 1000-cent default only when VerConfig.payEnabled is true.
        // Otherwise every entry keeps 1000 and its description text without a concrete amount.
        if (VerConfig.payEnabled) {
            // modify prices
            products[3].price = 400; // original 1000
            // Price and description are separate fields, so a price change here also needs the
            // amount in the matching description edited by hand. For example, 1500 cents appears
            // as 15元 in slot 6's text. Slot 6's paid description also raises the listed quantities
            // from x4 to x20.
            products[6].price = 1500; // original 1000
            products[7].price = 1000; // original 1000
            products[8].price = 400; // original 1000
            products[9].price = 400; // original 1000
            products[10].price = 400; // original 1000
            products[11].price = 400; // original 1000
            // Slots 12 and 13 get the lowest price, 200 cents, which their descriptions show as
            // 2元. Slot 14 gets 300 cents, shown as 3元.
            products[12].price = 200; // original 1000
            products[13].price = 200; // original 1000
            products[14].price = 300; // original 1000
            products[16].price = 400; // original 1000
            
            products[0].price = 400; // original 1000
            products[1].price = 400; // original 1000
            products[2].price = 400; // original 1000
            products[4].price = 400; // original 1000
            products[5].price = 2900; // original 1000
            products[15].price = 400; // original 1000

            // modify description
            products[3].description = "您将获得10个魔力冰晶，支付4元信息费。";
            products[6].description = "支付15元，获得破冰锤x20、魔法棒x20、强制交换x20、魔力冰晶x20";
            products[7].description = "支付10元，立即解锁挑战模式，同时获得破冰锤x2、魔法棒x2、强制交换x2、魔力冰晶x2";
            products[8].description = "获得星星数不足100颗。支付4元，立即解锁本季，并获得破冰锤x2、魔法棒x2、强制交换x2、魔力冰晶x2。";
            products[9].description = "获得星星数不足250颗。支付4元，立即解锁本季，并获得破冰锤x2、魔法棒x2、强制交换x2、魔力冰晶x2。";
            products[10].description = "获得星星数不足450颗。支付4元，立即解锁本季，并获得破冰锤x2、魔法棒x2、强制交换x2、魔力冰晶x2。";
            products[11].description = "支付4元，立即解锁本季，并获得破冰锤x2、魔法棒x2、强制交换x2、魔力冰晶x2。";
            products[12].description = "还差一点就通关了，立即获得5步移动步数，支付2元信息费。";
            products[13].description = "还差一点就通关了，立即获得15秒延长时间，支付2元信息费。";
            products[14].description = "支付3元，获得3个直接过关道具。";
            products[16].description = "支付4元，获得破冰锤x4、魔法棒x4、强制交换x4、魔力冰晶x4";
            
            products[0].description = "您将获得10个破冰锤，支付4元信息费。";
            products[1].description = "您将获得10个魔法棒，支付4元信息费。";
            products[2].description = "您将获得10个强制交换，支付4元信息费。";
            products[4].description = "您将获得5个龙卷风，支付4元信息费。";
            products[5].description = "解锁道具，赠送4个龙卷风，支付4元信息费。";
            products[15].description = "支付4元，获得破冰锤x4、魔法棒x4、强制交换x4、魔力冰晶x4";
        }
        
        // modify payCode
        if (VerConfig.version==VerConfig.FROZEN_VERSION.VER_MMBILLING) {
            // Pay codes are replaced after the price block and independently of payEnabled, so
            // they apply in both cases. Versions other than these four keep the codes assigned per
            // slot above.
            products[0].payCode = "30000878669701";
            products[1].payCode = "30000878669702";
            products[2].payCode = "30000878669703";
            products[3].payCode = "30000878669704";
            products[4].payCode = "30000878669705";
            products[5].payCode = "30000878669706";
            products[6].payCode = "30000878669707";
            products[7].payCode = "30000878669708";
            // In all four branches slots 8, 9 and 10 share one code, and slots 15 and 16 share
            // another. A pay code therefore does not identify a single slot, but the index field
            // still does.
            products[8].payCode = "30000878669709";
            products[9].payCode = "30000878669709";
            products[10].payCode = "30000878669709";
            products[11].payCode = "30000878669710";
            products[12].payCode = "30000878669711";
            products[13].payCode = "30000878669712";
            products[14].payCode = "30000878669713";
            products[16].payCode = "30000878669714";
            products[15].payCode = "30000878669714";
        }
        else if (VerConfig.version==VerConfig.FROZEN_VERSION.VER_CMGC) {
            products[0].payCode = "001";
            products[1].payCode = "002";
            products[2].payCode = "003";
            products[3].payCode = "004";
            products[4].payCode = "005";
            products[5].payCode = "006";
            products[6].payCode = "007";
            products[7].payCode = "008";
            products[8].payCode = "009";
            products[9].payCode = "009";
            products[10].payCode = "009";
            products[11].payCode = "010";
            products[12].payCode = "011";
            products[13].payCode = "012";
            products[14].payCode = "013";
            products[16].payCode = "014";
            products[15].payCode = "014";
        }
        else if (VerConfig.version==VerConfig.FROZEN_VERSION.VER_UNICOM) {
            // This branch assigns exactly the same codes as the CMGC branch, so both versions send
            // the same code for a given slot.
            products[0].payCode = "001";
            products[1].payCode = "002";
            products[2].payCode = "003";
            products[3].payCode = "004";
            products[4].payCode = "005";
            products[5].payCode = "006";
            products[6].payCode = "007";
            products[7].payCode = "008";
            products[8].payCode = "009";
            products[9].payCode = "009";
            products[10].payCode = "009";
            products[11].payCode = "010";
            products[12].payCode = "011";
            products[13].payCode = "012";
            products[14].payCode = "013";
            products[16].payCode = "014";
            products[15].payCode = "014";
        }
        else if (VerConfig.version==VerConfig.FROZEN_VERSION.VER_TELECOM) {
            // In this branch only slot 0 gets a code of a different length. Slots 1 to 16 match
            // the CMGC and UNICOM values.
            products[0].payCode = "5040434";
            products[1].payCode = "002";
            products[2].payCode = "003";
            products[3].payCode = "004";
            products[4].payCode = "005";
            products[5].payCode = "006";
            products[6].payCode = "007";
            products[7].payCode = "008";
            products[8].payCode = "009";
            products[9].payCode = "009";
            products[10].payCode = "009";
            products[11].payCode = "010";
            products[12].payCode = "011";
            products[13].payCode = "012";
            products[14].payCode = "013";
            products[16].payCode = "014";
            products[15].payCode = "014";
        }
    }
}
