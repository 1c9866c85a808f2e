package com.talsano;

public final class R {

    public static final class drawable {
        public static final int background_black = 2130837591;
        public static final int background_blacktranslucent = 2130837592;
        public static final int background_blue = 2130837593;
        public static final int background_bluetranslucent = 2130837594;
        public static final int background_green = 2130837595;
        public static final int background_greentranslucent = 2130837596;
        public static final int background_grey = 2130837597;
        public static final int background_greytranslucent = 2130837598;
        public static final int background_orange = 2130837599;
        public static final int background_orangetranslucent = 2130837600;
        public static final int background_purple = 2130837601;
        public static final int background_purpletranslucent = 2130837602;
        public static final int background_red = 2130837603;
        public static final int background_redtranslucent = 2130837604;
        public static final int background_white = 2130837605;
        public static final int background_whitetranslucent = 2130837606;
        public static final int icon_dark_edit = 2130837629;
        public static final int icon_dark_exit = 2130837630;
        public static final int icon_dark_info = 2130837631;
        public static final int icon_dark_redo = 2130837632;
        public static final int icon_dark_save = 2130837633;
        public static final int icon_dark_share = 2130837634;
        public static final int icon_dark_undo = 2130837635;
        public static final int icon_light_edit = 2130837636;
        public static final int icon_light_exit = 2130837637;
        public static final int icon_light_info = 2130837638;
        public static final int icon_light_redo = 2130837639;
        public static final int icon_light_save = 2130837640;
        public static final int icon_light_share = 2130837641;
        public static final int icon_light_undo = 2130837642;
        public static final int selector_undobutton = 2130837656;
        public static final int shadow = 2130837657;
        public static final int shape_undobarfocused = 2130837658;
        public static final int shape_undobarselected = 2130837659;
    }

    public static final class id {
        public static final int button = 2131230844;
        public static final int card_container = 2131230821;
        public static final int divider = 2131230843;
        public static final int message_textView = 2131230842;
        public static final int progressBar = 2131230845;
        public static final int root_layout = 2131230841;
    }

    public static final class layout {
        public static final int dummy_layout = 2130903074;
        public static final int superactivitytoast = 2130903089;
        public static final int superactivitytoast_button = 2130903090;
        public static final int superactivitytoast_progresscircle = 2130903091;
        public static final int superactivitytoast_progresshorizontal = 2130903092;
        public static final int supercardtoast = 2130903093;
        public static final int supercardtoast_button = 2130903094;
        public static final int supercardtoast_progresscircle = 2130903095;
        public static final int supercardtoast_progresshorizontal = 2130903096;
        public static final int supertoast = 2130903097;
    }
}
