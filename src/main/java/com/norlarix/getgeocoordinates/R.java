package com.norlarix.getgeocoordinates;

public final class R {

    public static final class color {
        public static int accuracyBlack = 2131034139;
        public static int accuracyBlue = 2131034140;
        public static int accuracyGreen = 2131034141;
        public static int accuracyRed = 2131034142;
        public static int colb = 2131034167;
        public static int colg = 2131034168;
        public static int colo = 2131034169;
        public static int colorAccent = 2131034170;
        public static int colorPrimary = 2131034171;
        public static int colorPrimaryDark = 2131034172;
        public static int colp = 2131034173;
        public static int coly = 2131034174;
        public static int darkG = 2131034186;
        public static int inst = 2131034235;
        public static int lightG = 2131034236;
        public static int lightpink = 2131034237;
        public static int lightyellow = 2131034238;
        public static int spinnerSel = 2131035080;
        public static int values = 2131035089;
        public static int values2 = 2131035090;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131099729;
        public static int activity_vertical_margin = 2131099730;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ic_launcher_background = 2131165353;
        public static int menutt = 2131165385;
        public static int nearbytt = 2131165424;
        public static int stationtypett = 2131165438;

        private drawable() {
        }
    }

    public static final class id {
        public static int ListLayout = 2131230725;
        public static int RLsettings = 2131230728;
        public static int RLweb = 2131230729;
        public static int ScrollView01 = 2131230735;
        public static int aboutApp = 2131230738;
        public static int accuracy = 2131230774;
        public static int bLView = 2131230821;
        public static int bRView = 2131230822;
        public static int backupButton = 2131230823;
        public static int backupText = 2131230824;
        public static int centerPoint = 2131230850;
        public static int checkBox = 2131230856;
        public static int clParent = 2131230861;
        public static int contactDev = 2131230871;
        public static int date = 2131230886;
        public static int deleteButton = 2131230892;
        public static int deselectAll = 2131230895;
        public static int deselectAllButton = 2131230896;
        public static int disDelLoc = 2131230905;
        public static int disSavLoc = 2131230906;
        public static int editButton = 2131230926;
        public static int email = 2131230930;
        public static int emailAttach = 2131230931;
        public static int exportFile = 2131230942;
        public static int getLocButton = 2131230960;
        public static int importButton = 2131230987;
        public static int importFile = 2131230988;
        public static int instructions = 2131230992;
        public static int lat = 2131231000;
        public static int latVal = 2131231001;
        public static int latValDMS = 2131231002;
        public static int latdms = 2131231003;
        public static int listLoca = 2131231012;
        public static int listPlaces = 2131231014;
        public static int lon = 2131231016;
        public static int lonVal = 2131231017;
        public static int lonValDMS = 2131231018;
        public static int londms = 2131231019;
        public static int mapButton = 2131231021;
        public static int onofftext = 2131231104;
        public static int otherApps = 2131231122;
        public static int partition = 2131231132;
        public static int place = 2131231139;
        public static int progressBar = 2131231143;
        public static int provider = 2131231146;
        public static int radioGroup1 = 2131231148;
        public static int restoreButton = 2131231152;
        public static int restoreText = 2131231153;
        public static int rl = 2131231160;
        public static int rl0 = 2131231161;
        public static int rl1 = 2131231162;
        public static int rlads = 2131231163;
        public static int rlfooter = 2131231164;
        public static int saveLocation = 2131231168;
        public static int scrollView1 = 2131231178;
        public static int selectAll = 2131231190;
        public static int selectAllButton = 2131231191;
        public static int settings = 2131231195;
        public static int shareApp = 2131231196;
        public static int shareButton = 2131231197;
        public static int shareLocMap = 2131231198;
        public static int shareLocation = 2131231199;
        public static int stopGPS = 2131231235;
        public static int tLView = 2131231240;
        public static int tRView = 2131231241;
        public static int terms = 2131231258;
        public static int themeButton = 2131231276;
        public static int themeLabel = 2131231277;
        public static int time = 2131231278;
        public static int useFused = 2131231302;
        public static int useGPS = 2131231303;
        public static int useNetwork = 2131231305;
        public static int webview = 2131231317;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_info = 2131427356;
        public static int activity_list = 2131427357;
        public static int activity_main = 2131427358;
        public static int list_item = 2131427380;
        public static int listrows = 2131427381;

        private layout() {
        }
    }

    public static final class menu {
        public static int list = 2131558400;
        public static int main = 2131558401;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int aboutApp = 2131820571;
        public static int allDeselected = 2131820572;
        public static int allSelected = 2131820573;
        public static int allowPreciseLocation = 2131820574;
        public static int app_name = 2131820576;
        public static int appinfo = 2131820578;
        public static int backup = 2131820579;
        public static int backupComplete = 2131820580;
        public static int backupConfirmation = 2131820581;
        public static int backupDB = 2131820582;
        public static int backupFailedNoInputFile = 2131820583;
        public static int backupFailedNoOutputFile = 2131820584;
        public static int backupFailedOther = 2131820585;
        public static int cancel = 2131820598;
        public static int change = 2131820599;
        public static int changeTheme = 2131820600;
        public static int contactDev = 2131820623;
        public static int default_web_client_id = 2131820625;
        public static int deleteAlertMessage = 2131820626;
        public static int deleteAlertNoRestoreMessage = 2131820627;
        public static int deleteAlertTitle = 2131820628;
        public static int deleteConfirmationMessage = 2131820629;
        public static int deleteConfirmationNoRestoreMessage = 2131820630;
        public static int deleteLocationSelect = 2131820631;
        public static int deleteSavedLocations = 2131820632;
        public static int deleteYes = 2131820633;
        public static int deselectAll = 2131820634;
        public static int disDelLoc = 2131820635;
        public static int disSavLoc = 2131820636;
        public static int done = 2131820637;
        public static int editAlertMessage = 2131820638;
        public static int editAlertTitle = 2131820639;
        public static int editLocationSelect = 2131820640;
        public static int emailAttach = 2131820641;
        public static int emailList = 2131820642;
        public static int error = 2131820643;
        public static int exportFile = 2131820646;
        public static int fileExportFailure = 2131820653;
        public static int fileExportFailureCardError = 2131820654;
        public static int fileExportFailureMail = 2131820655;
        public static int fileExportSuccess = 2131820656;
        public static int fileImportFailure = 2131820657;
        public static int fileImportNoRecords = 2131820658;
        public static int fileImportSuccess = 2131820659;
        public static int firebase_database_url = 2131820660;
        public static int fusedinstruction = 2131820661;
        public static int gcm_defaultSenderId = 2131820662;
        public static int geocopied = 2131820663;
        public static int getLocButton = 2131820664;
        public static int googlePlayOff = 2131820665;
        public static int google_api_key = 2131820666;
        public static int google_app_id = 2131820667;
        public static int google_crash_reporting_api_key = 2131820668;
        public static int google_storage_bucket = 2131820669;
        public static int gpsinstruction = 2131820670;
        public static int importAlertMessage = 2131820673;
        public static int importAlertTitle = 2131820674;
        public static int importConfirmationMessage = 2131820675;
        public static int importFile = 2131820676;
        public static int importLocationSelect = 2131820677;
        public static int importMessage = 2131820678;
        public static int importNotSupportted = 2131820679;
        public static int importYes = 2131820680;
        public static int info = 2131820681;
        public static int internetOff = 2131820682;
        public static int lat = 2131820684;
        public static int locationName = 2131820685;
        public static int locationNotAvailable = 2131820686;
        public static int locationSaved = 2131820687;
        public static int lon = 2131820688;
        public static int mailExportFailure = 2131820706;
        public static int mapLocationSelect = 2131820707;
        public static int miin = 2131820730;
        public static int networkinstruction = 2131820802;
        public static int noDeletedLocations = 2131820803;
        public static int noSavedLocations = 2131820804;
        public static int otherApps = 2131820812;
        public static int permitlocation = 2131820818;
        public static int placehint = 2131820819;
        public static int project_id = 2131820820;
        public static int restore = 2131820821;
        public static int restoreAlertMessage = 2131820822;
        public static int restoreAlertTitle = 2131820823;
        public static int restoreConfirmationMessage = 2131820824;
        public static int restoreDB = 2131820825;
        public static int restoreDbComplete = 2131820826;
        public static int restoreDbConfirmation = 2131820827;
        public static int restoreDbFailedIncorrectInputFile = 2131820828;
        public static int restoreDbFailedNoInputFile = 2131820829;
        public static int restoreDbFailedNoOutputFile = 2131820830;
        public static int restoreDbFailedOther = 2131820831;
        public static int restoreDbNotSupportted = 2131820832;
        public static int restoreLocationSelect = 2131820833;
        public static int restoreYes = 2131820834;
        public static int save = 2131820842;
        public static int saveLocation = 2131820843;
        public static int selectAll = 2131820848;
        public static int settings = 2131820849;
        public static int shareApp = 2131820850;
        public static int shareLocMap = 2131820851;
        public static int shareLocation = 2131820852;
        public static int shareLocationSelect = 2131820853;
        public static int shareMessage = 2131820854;
        public static int stopGPS = 2131820858;
        public static int terms = 2131820859;
        public static int themeDark = 2131820860;
        public static int themeDef = 2131820861;
        public static int themeLabel = 2131820862;
        public static int themeLight = 2131820863;
        public static int titleDeletedLocations = 2131820864;
        public static int titleImportLocations = 2131820865;
        public static int titleSavedLocations = 2131820866;
        public static int title_activity_list = 2131820867;
        public static int useFused = 2131820868;
        public static int useGPS = 2131820869;
        public static int useNetwork = 2131820870;
        public static int yes = 2131820872;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131886091;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2132017152;

        private xml() {
        }
    }

    private R() {
    }
}
