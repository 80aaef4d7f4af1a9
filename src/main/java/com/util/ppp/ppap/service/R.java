package com.util.ppp.ppap.service;

public final class R {
   private R() {
   }

   public static final class array {
      public static int raoGuo_siYou_luYou = 2130903040;
      public static int raoGuo_siYou_luYou6 = 2130903041;

      private array() {
      }
   }

   public static final class color {
      public static int yanSe_chongTu = 2131099741;

      private color() {
      }
   }

   public static final class drawable {
      public static int ic_logo_service = 2131230821;

      private drawable() {
      }
   }

   public static final class id {
      public static int nf_chongTu_zhuangTai = 2131296385;
      public static int nf_peiZhi_gongZuoQi = 2131296386;
      public static int nf_xuNi_zhuangTai = 2131296387;

      private id() {
      }
   }

   public static final class integer {
      public static int release_code = 2131361798;

      private integer() {
      }
   }

   public static final class string {
      public static int application_name = 2131623964;
      public static int chongTu_fuwu_zhuangTai_pinDao = 2131623972;
      public static int chongTu_tongZhi_neiRong = 2131623973;
      public static int chongTu_yuanShu_anZhuo = 2131623974;
      public static int geShi_gengXin_shiBai = 2131623981;
      public static int geShi_gengXin_wanCheng = 2131623982;
      public static int gengXin_chengGong = 2131623983;
      public static int gengXin_shiBai = 2131623984;
      public static int gongYingShang_wenJian = 2131623985;
      public static int jiaZaiZhong = 2131623988;
      public static int launch_name = 2131623991;
      public static int peiZhi_chuLi_jieGuo = 2131623993;
      public static int peiZhi_chuLi_zhuangTai = 2131623994;
      public static int peiZhi_fuwu_zhuangTai = 2131623995;
      public static int peiZhi_gengXinQi = 2131623996;
      public static int peiZhi_gengXinZhong = 2131623997;
      public static int peiZhi_he_gongYingShang = 2131623998;
      public static int peiZhi_yaml = 2131623999;
      public static int release_name = 2131624002;
      public static int yunXingZhong = 2131624009;

      private string() {
      }
   }
}
