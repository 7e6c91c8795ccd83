package com.velvalia.payezambia;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int colorAccent=2131099694;
        public static int colorPrimary=2131099695;
        public static int colorPrimaryDark=2131099696;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_share_black_24dp=2131230868;
        public static int logo=2131230869;
        public static int my_button=2131230928;
        public static int my_textview=2131230929;
    }

    public static final class id {
        private id() {}

        public static int action_about=2131296304;
        public static int action_settings=2131296321;
        public static int btnCalc=2131296346;
        public static int chkNapsa=2131296358;
        public static int chkNhi=2131296359;
        public static int edtAllowances=2131296409;
        public static int edtBasicPay=2131296410;
        public static int edtDeductions=2131296411;
        public static int imageView8=2131296459;
        public static int lbl_first_band=2131296470;
        public static int lbl_second_band=2131296471;
        public static int menu_item_share=2131296504;
        public static int textView=2131296674;
        public static int textView3=2131296675;
        public static int tvAmt1=2131296701;
        public static int tvAmt2=2131296702;
        public static int tvAmt3=2131296703;
        public static int tvAmt4=2131296704;
        public static int tvDed_total=2131296705;
        public static int tvGross=2131296706;
        public static int tvNAPSA=2131296707;
        public static int tvNetPay=2131296708;
        public static int tvNhi=2131296709;
        public static int tvPay1=2131296710;
        public static int tvPay2=2131296711;
        public static int tvPay3=2131296712;
        public static int tvPay4=2131296713;
        public static int tvPrivacyPolicy=2131296714;
        public static int tvRate1=2131296715;
        public static int tvRate2=2131296716;
        public static int tvRate3=2131296717;
        public static int tvRate4=2131296718;
        public static int tvSumAmt=2131296719;
        public static int tvSumPay=2131296720;
    }

    public static final class layout {
        private layout() {}

        public static int activity_about=2131492892;
        public static int activity_main=2131492893;
        public static int activity_start_up=2131492894;
        public static int plain_layout=2131492969;
    }

    public static final class menu {
        private menu() {}

        public static int main_menu=2131623936;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher=2131689472;
    }

    public static final class string {
        private string() {}

        public static int about_msg=2131820571;
        public static int action_about=2131820572;
        public static int action_settings=2131820573;
        public static int action_share=2131820574;
        public static int app_name=2131820576;
        public static int app_version=2131820577;
        public static int back_press=2131820579;
        public static int btn_calc_val=2131820586;
        public static int chk_napsa=2131820590;
        public static int chk_nhi=2131820591;
        public static int deductions=2131820594;
        public static int fb_follow=2131820601;
        public static int gross=2131820612;
        public static int ph_allowances=2131820716;
        public static int ph_basic_pay=2131820717;
        public static int ph_deductions=2131820718;
        public static int privacy_policy_label=2131820719;
        public static int privacy_policy_url=2131820720;
        public static int rates_date=2131820721;
        public static int tc_bnd1=2131820729;
        public static int tc_bnd2=2131820730;
        public static int tc_bnd3=2131820731;
        public static int tc_bnd4=2131820732;
        public static int th_amount=2131820733;
        public static int th_band=2131820734;
        public static int th_payable=2131820735;
        public static int th_rate=2131820736;
        public static int title_activity_settings=2131820737;
    }

    public static final class style {
        private style() {}

        public static int AppTheme=2131886089;
    }

    public static final class xml {
        private xml() {}

        public static int activity_app_prefs=2132017152;
    }
}
