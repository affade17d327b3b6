/*
 * Holds shared preference keys, user-type and language codes, and static helpers: theme style
 * lookup, font-size offset stepping, unit conversion from display metrics, connectivity checks,
 * and four builders of ServiceItem lists. The theme and font helpers share state only through the
 * default SharedPreferences, under APP_THEME and FONT_INCREMENTAL_SIZE, so any code writing those
 * keys decides what these methods read. Each list builder creates a new ArrayList on every call,
 * so a caller can change its copy without affecting later calls. No method depends on another
 * having been called first.
 */
package ae.gov.norlavex.utils;

import ae.gov.norlavex.R;
import ae.gov.norlavex.ServiceItem;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.net.InetAddress;
import java.util.ArrayList;

public final class Constants {

    /**
     * Offsets move in steps of 2, so each bound allows three steps away from 0.
     */
    public static final int MAX_INCREMENTAL_ZOOM_VALUE = 6;      //Min values must be less than Max values
    public static final int MIN_INCREMENTAL_ZOOM_VALUE = -6;      //Min values must be less than Max values
    /**
     * Preference key for the font offset that incrementFontSize and decrementFontSize step; a
     * missing entry reads as 0.
     */
    public static final String FONT_INCREMENTAL_SIZE = "font_incremental_size";


    /**
     * Lookup keys for stored or passed values; changing a string here changes the key that every
     * reader and writer must use.
     */
    public static final String USER_TYPE_KEY = "UType";
    public static final String QB_CHAT_NAME = "qbChatName";
    /**
     * User type codes are kept as strings and compared as text; CONSULTANT's value also appears as
     * qs_usertype in the new consultant registration URL below.
     */
    public static final String CONTRACTOR = "2";
    public static final String CONSULTANT = "3";
    public static final String HEADER = "Header";
    public static final String GALLERY_ITEM = "GalleryItem";
    public static final String USERID_KEY = "USERID";
    public static final String USER_NAME = "UName";
    public static final String WEB_URL_KEY = "url";
    public static final String UID_KEY = "UId";
    public static final String SELECTED_DATE_KEY = "selectedDate";
    public static final String FROM_MENU = "from_menu";
    public static final String QB_CHAT_NAME_ENG_KEY = "QbChatNameEng";
    public static final String QB_CHAT_NAME_AR_KEY = "QbChatNameAr";
    public static final String QB_ROOM_JID = "QbRoomJid";
    public static final String FCM_TOKEN_KEY = "fcm_token";

    /**
     * Plain and region-qualified language codes; the region forms are lowercase and hyphenated, so
     * any comparison against them must match that exact text.
     */
    public static final String EN_LANG_CODE = "en";
    public static final String AR_LANG_CODE = "ar";
    public static final String ARABIC_AE_LANG_CODE = "ar-ae";
    public static final String ENG_US_LANG_CODE = "en-us";


    /**
     * APP_THEME is the preference key, and the other three are the theme names getAppTheme
     * compares against; any other stored name falls through to the fallback style.
     */
    public static final String APP_THEME = "app_theme";
    public static final String DEFAULT_THEME = "default_theme";
    public static final String RED_WEAKNESS = "red_weakness";
    public static final String GREEN_WEAKNESS = "green_weakness";

    /**
     * Scale is the screen's logical density (its density dpi over the 160 dpi baseline). For
     * example, density 2.0 makes 10 dp 20 px, rounded to the nearest whole pixel.
     */
    public static int dpToPx(Context context, int valueInDp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(valueInDp * scale);
    }

    /**
     * Maps the stored theme name to a style resource. A missing preference reads as DEFAULT_THEME,
     * which matches neither named case and so yields Szhp_AppTheme, as does any unrecognized
     * string. For example, a stored "red_weakness" returns RedWeaknessTheme. Matching uses equals,
     * so it is case-sensitive.
     */
    public static int getAppTheme(Context context) {
        String appTheme = PreferenceManager.getDefaultSharedPreferences(context).getString(APP_THEME, DEFAULT_THEME);
        int appThemeId;
        if (appTheme.equals(RED_WEAKNESS)) {
            appThemeId = R.style.RedWeaknessTheme;
        } else if (appTheme.equals(GREEN_WEAKNESS)) {
            appThemeId = R.style.GreenWeaknessTheme;
        } else {
            appThemeId = R.style.Szhp_AppTheme;
        }
        return appThemeId;
    }

    /**
     * Same lookup as the one-argument overload, except that DEFAULT_THEME or any unrecognized name
     * falls back to Szhp_AppTheme2 rather than Szhp_AppTheme, so a caller picks the overload by
     * the fallback style it needs.
     */
    public static int getAppTheme(Context context, Fragment fragment) {
        String appTheme = PreferenceManager.getDefaultSharedPreferences(context).getString(APP_THEME, DEFAULT_THEME); // Gets the name of the app theme selected by the user.
        int appThemeId; // Will hold the resource id to the app theme selected by the user.
        if (appTheme.equals(RED_WEAKNESS)) {
            appThemeId = R.style.RedWeaknessTheme;
        } else if (appTheme.equals(GREEN_WEAKNESS)) {
            appThemeId = R.style.GreenWeaknessTheme;
        } else {
            appThemeId = R.style.Szhp_AppTheme2;
        }
        return appThemeId;
    }


    /**
     * Builds the 11 general services. Each ServiceItem gets a string resource, three drawable
     * resource ids and a URL string. Items keep the order of these add calls, so reordering the
     * calls reorders the list.
     */
    public static ArrayList<ServiceItem> getGeneralServices() {
        ArrayList<ServiceItem> serviceItems = new ArrayList<>();
        serviceItems.add(new ServiceItem(R.string.complaint_suggestions, R.drawable.ic_complaints_suggestion,
                R.drawable.ic_compliant_sugg_red_wk, R.drawable.ic_complaint_sugss_gwk,
                "https://www.mygov.ae/mygov/index.aspx"));

        serviceItems.add(new ServiceItem(R.string.inquiry_about_contractor_and_consultant,
                R.drawable.ic_inquiry_about_contractor_and_consultant, R.drawable.ic_inquiry_about_the_consultant_project_rwks,
                R.drawable.ic_inquiry_about_the_consultant_project_gwks, "https://www.housing-portal.example/Inquiry.aspx"));

        serviceItems.add(new ServiceItem(R.string.sas_baitak,
                R.drawable.ic_sas_baitek, R.drawable.ic_sas_baitek_rwks,
                R.drawable.ic_sas_baitek_gwks, "https://www.housing-portal.example/HousingApp"));

        serviceItems.add(new ServiceItem(R.string.contact_us,
                R.drawable.ic_contact_us, R.drawable.ic_contact_us_rwks,
                R.drawable.ic_contactus_gwks, "https://www.housing-portal.example/ContactContent.aspx"));

        serviceItems.add(new ServiceItem(R.string.approved_qatar_list,
                R.drawable.ic_approved_qatar_list, R.drawable.ic_approved_qatar_list_rks,
                R.drawable.ic_approved_qatar_gwks, "https://www.housing-portal.example/ApprovedQararList.aspx"));

        serviceItems.add(new ServiceItem(R.string.rules_and_regulations,
                R.drawable.ic_rules_and_regulations, R.drawable.ic_rules_reg_rwks,
                R.drawable.ic_rules_reg_gwks, "https://www.housing-portal.example/RulesAndRegulations.aspx"));

        serviceItems.add(new ServiceItem(R.string.careers,
                R.drawable.ic_jobs, R.drawable.ic_jobs_rwks,
                R.drawable.ic_jobs_gwks, "https://www.housing-portal.example/Careers"));

        serviceItems.add(new ServiceItem(R.string.request_for_building_template,
                R.drawable.ic_request_for_building_template, R.drawable.ic_for_req_building_template_rwks,
                R.drawable.ic_req_for_buildg_templet_gwks, "https://www.housing-portal.example/BuildTemplate.aspx"));

        serviceItems.add(new ServiceItem(R.string.builders_classification_evaluation,
                R.drawable.ic_builders_classification_and_evaluation, R.drawable.ic_builder_class_eval_rwks,
                R.drawable.ic_builder_class_eval_gwks, "https://www.housing-portal.example/BuilderEvalList.aspx"));

        // Unlike the other entries in this list, the URL routes through EServiceRouter and also
        // carries qs_usertype=3.
        serviceItems.add(new ServiceItem(R.string.new_consultant_registration,
                R.drawable.ic_consultant_payment, R.drawable.ic_consultant_renewal_rwks,
                R.drawable.ic_consultant_payment_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=10&qs_usertype=3"));

        serviceItems.add(new ServiceItem(R.string.new_house_aid_request,
                R.drawable.ic_new_house_aid_request, R.drawable.ic_new_house_aid_req_rwks,
                R.drawable.ic_new_house_aid_req_gwks, "https://www.housing-portal.example/customeraccount.aspx"));
        return serviceItems;
    }

    /**
     * Builds the 11 applicant services. Most URLs go through EServiceRouter with a numeric
     * EServiceId and the literal text lang=en in the query string, so the language is fixed in
     * each URL rather than taken from the language codes above.
     */
    public static ArrayList<ServiceItem> getApplicantServices() {
        ArrayList<ServiceItem> serviceItems = new ArrayList<>();
        serviceItems.add(new ServiceItem(R.string.appeal_on_housing_assistance,
                R.drawable.ic_appeal_on_housing_assistance, R.drawable.ic_appeal_on_housing_assistance_rwks,
                R.drawable.ic_appeal_onhousing_assistance_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=2"));

        serviceItems.add(new ServiceItem(R.string.update_application_details,
                R.drawable.ic_update_application_details, R.drawable.ic_update_applicat_ion_details_rwks,
                R.drawable.ic_update_application_details_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=5"));

        serviceItems.add(new ServiceItem(R.string.to_whom_it_may_concern,
                R.drawable.ic_to_whom_it_may_concern, R.drawable.ic_to_whom_it_may_concern_rwks,
                R.drawable.ic_to_whom_it_may_concern_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=8"));

        serviceItems.add(new ServiceItem(R.string.bayati,
                R.drawable.ic_bayati, R.drawable.ic_bayati_rwks,
                R.drawable.ic_bayati_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=34"));

        serviceItems.add(new ServiceItem(R.string.inquire_about_house_aid,
                R.drawable.ic_inquire_about_your_house_aid, R.drawable.ic_inquire_about_your_house_aid_rwks,
                R.drawable.ic_inquire_about_your_house_aid_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId="));

        serviceItems.add(new ServiceItem(R.string.beneficiary_letter,
                R.drawable.ic_beneficiary_letter, R.drawable.ic_beneficiary_letter_rwks,
                R.drawable.ic_beneficiary_letter_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=9"));

        // Reuses the string and icons of the general list's building template entry, but routes
        // through EServiceRouter with its own EServiceId.
        serviceItems.add(new ServiceItem(R.string.request_for_building_template,
                R.drawable.ic_request_for_building_template, R.drawable.ic_for_req_building_template_rwks,
                R.drawable.ic_req_for_buildg_templet_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=35"));

        serviceItems.add(new ServiceItem(R.string.site_visit_project,
                R.drawable.ic_site_visit_project, R.drawable.ic_site_visit_project_rwks,
                R.drawable.ic_site_visit_project_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=16"));

        serviceItems.add(new ServiceItem(R.string.waffer_service,
                R.drawable.ic_waffer_service, R.drawable.ic_waffer_service_rwks,
                R.drawable.ic_waffer_service_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=33"));

        // This entry and the next pass null instead of a URL, so code that reads a ServiceItem's
        // address must accept null for them.
        serviceItems.add(new ServiceItem(R.string.szhp_360_gallery,
                R.drawable.ic_360_gallery, R.drawable.ic_360_gallery_rwks,
                R.drawable.ic_360_gallery_gwks, null));

        serviceItems.add(new ServiceItem(R.string.community_portal,
                R.drawable.ic_community_portal, R.drawable.ic_community_portal_rwks,
                R.drawable.ic_community_portal_gwks, null));

        return serviceItems;
    }

    /**
     * Builds the 13 consultant services in display order; each entry has a URL string.
     */
    public static ArrayList<ServiceItem> getConsultantServices() {
        ArrayList<ServiceItem> serviceItems = new ArrayList<>();
        serviceItems.add(new ServiceItem(R.string.inquiry_about_the_consultant_project,
                R.drawable.ic_inquiry_about_the_consultant_project, R.drawable.ic_inquiry_about_the_consultant_project_rwks,
                R.drawable.ic_inquiry_about_the_consultant_project_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=15"));

        serviceItems.add(new ServiceItem(R.string.contract_end_request,
                R.drawable.ic_contract_end_request, R.drawable.ic_contract_end_request_rwks,
                R.drawable.ic_contract_end_request_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=18"));

        serviceItems.add(new ServiceItem(R.string.maintenance_request,
                R.drawable.ic_maintenance_request, R.drawable.ic_maintenance_request_rwks,
                R.drawable.ic_maintenance_request_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=24"));

        serviceItems.add(new ServiceItem(R.string.period_extension,
                R.drawable.ic_period_extension, R.drawable.ic_period_extension_rwks,
                R.drawable.ic_period_extension_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=20"));

        serviceItems.add(new ServiceItem(R.string.contractor_change_request,
                R.drawable.ic_contractor_change_request, R.drawable.ic_contractor_change_request_rwks,
                R.drawable.ic_contractor_change_request_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=29"));

        serviceItems.add(new ServiceItem(R.string.consultant_renewal,
                R.drawable.ic_consultant_renewal, R.drawable.ic_consultant_renewal_rwks,
                R.drawable.ic_consultant_renewal_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=13"));

        serviceItems.add(new ServiceItem(R.string.initial_delivery_request,
                R.drawable.ic_initial_delivery_request, R.drawable.ic_initial_delivery_request_rwks,
                R.drawable.ic_initial_delivery_request_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=22"));

        serviceItems.add(new ServiceItem(R.string.project_site_coordintates,
                R.drawable.ic_project_sites_coordinates, R.drawable.ic_project_sites_coordinates_rwks,
                R.drawable.ic_project_sites_coordinates_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=31"));

        serviceItems.add(new ServiceItem(R.string.open_file,
                R.drawable.ic_open_newfile, R.drawable.ic_open_new_file_rwks,
                R.drawable.ic_open_new_file_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=14"));

        serviceItems.add(new ServiceItem(R.string.contract_value_change_request,
                R.drawable.ic_contract_value_change_request, R.drawable.ic_contract_value_change_request_rwks,
                R.drawable.ic_contract_value_change_request_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=23"));

        // Reuses the waffer_service icons with a different string resource.
        serviceItems.add(new ServiceItem(R.string.waffer_percentage,
                R.drawable.ic_waffer_service, R.drawable.ic_waffer_service_rwks,
                R.drawable.ic_waffer_service_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=32"));

        serviceItems.add(new ServiceItem(R.string.consultant_payment,
                R.drawable.ic_consultant_payment, R.drawable.ic_consultant_payment_rwks,
                R.drawable.ic_consultant_payment_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=15"));

        // Reuses the update_application_details icons and points to the Contractor.aspx page with
        // mobileapp=1.
        serviceItems.add(new ServiceItem(R.string.consultant_details,
                R.drawable.ic_update_application_details, R.drawable.ic_update_applicat_ion_details_rwks,
                R.drawable.ic_update_application_details_gwks, "https://www.housing-portal.example/Services/Contractor.aspx?lang=en&mobileapp=1"));

        return serviceItems;
    }

    /**
     * Builds the 6 contractor services. Several entries repeat strings, icons and URLs from the
     * consultant list, such as project site coordinates, waffer percentage and the Contractor.aspx
     * page, and each list is built on its own, so a change to a shared entry must be made in both
     * methods.
     */
    public static ArrayList<ServiceItem> getContractorServices() {
        ArrayList<ServiceItem> serviceItems = new ArrayList<>();
        serviceItems.add(new ServiceItem(R.string.inquire_about_the_contractors_project,
                R.drawable.ic_inquire_about_the_contractors_project, R.drawable.ic_inquire_about_the_contractors_project_rwks,
                R.drawable.ic_inquire_about_the_contractors_project_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=15"));

        serviceItems.add(new ServiceItem(R.string.contractor_renewal,
                R.drawable.ic_contractor_renewal, R.drawable.ic_contractor_renewal_rwks,
                R.drawable.ic_contractor_renewal_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=13"));

        serviceItems.add(new ServiceItem(R.string.project_site_coordintates,
                R.drawable.ic_project_sites_coordinates, R.drawable.ic_project_sites_coordinates_rwks,
                R.drawable.ic_project_sites_coordinates_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=31"));

        serviceItems.add(new ServiceItem(R.string.contractor_payment,
                R.drawable.ic_consultant_payment, R.drawable.ic_consultant_payment_rwks,
                R.drawable.ic_consultant_payment_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=15"));

        serviceItems.add(new ServiceItem(R.string.waffer_percentage,
                R.drawable.ic_waffer_service, R.drawable.ic_waffer_service_rwks,
                R.drawable.ic_waffer_service_gwks, "https://www.housing-portal.example/imobileapps/EServiceRouter.aspx?lang=en&EServiceId=32"));

        serviceItems.add(new ServiceItem(R.string.contractor_details,
                R.drawable.ic_update_application_details, R.drawable.ic_update_applicat_ion_details_rwks,
                R.drawable.ic_update_application_details_gwks, "https://www.housing-portal.example/Services/Contractor.aspx?lang=en&mobileapp=1"));

        return serviceItems;
    }

    /**
     * Asks ConnectivityManager for the active network. Null means the system reports no default
     * network. Any non-null result returns true without checking whether that network reaches the
     * internet.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return (networkInfo != null);
    }

    /**
     * Resolves a host name through DNS, which blocks the calling thread until the lookup ends. Any
     * exception is caught and returns false, whether it is an unknown host or the exception
     * Android raises for network access on the main thread. It must therefore run on a background
     * thread to give a meaningful answer.
     */
    public static boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("google.com");
            // An InetAddress never equals a String, so equals returns false here and any lookup
            // that returns without throwing yields true.
            return !ipAddr.equals("");

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Raises the stored offset by 2 while it is below MAX_INCREMENTAL_ZOOM_VALUE. From the default
     * 0, successive calls store 2, 4 and 6; at 6 the check fails and nothing is written. apply
     * updates the in-memory preferences at once and writes to disk in the background.
     */
    public static void incrementFontSize(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int fontIncrementValue = sharedPreferences.getInt(FONT_INCREMENTAL_SIZE, 0);
        // The bound is tested before adding 2, so the value lands exactly on 6 only when it starts
        // even. A stored 5 would pass the test and become 7.
        if (fontIncrementValue < MAX_INCREMENTAL_ZOOM_VALUE) {
            sharedPreferences.edit().putInt(FONT_INCREMENTAL_SIZE, fontIncrementValue + 2).apply();
        }
    }

    /**
     * Mirror of incrementFontSize. From the default 0, successive calls store -2, -4 and -6; at -6
     * the check fails and nothing is written.
     */
    public static void decrementFontSize(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int fontIncrementValue = sharedPreferences.getInt(FONT_INCREMENTAL_SIZE, 0);
        // As with the upper bound, the test uses the old value, so a stored -5 would become -7.
        if (fontIncrementValue > MIN_INCREMENTAL_ZOOM_VALUE) {
            sharedPreferences.edit().putInt(FONT_INCREMENTAL_SIZE, fontIncrementValue - 2).apply();
        }

    }

    /**
     * Divides the given value by scaledDensity, which is the display density scaled by the user's
     * font size setting. With scaledDensity 1.5, an input of 30 returns 20. The input is treated
     * as pixels and converted to sp.
     */
    public static float getFontSizeInSp(Context context, float textSizeInSp) {
        return textSizeInSp / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
