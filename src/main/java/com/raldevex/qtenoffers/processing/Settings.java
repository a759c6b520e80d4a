/*
 * Holds app-wide configuration in static fields: ad switches and unit ids read from a server
 * reply, plus user preferences kept in SharedPreferences. parseConfig splits the comma-separated
 * reply by position into the ad and version fields, adjusts the starting ad networks, and then
 * asks the splash screen to open the main activity. initSettings loads or seeds the stored
 * preferences, and writeFavToFile saves the favourites string. The offer and company lists are
 * public statics that other classes can use.
 */
package com.raldevex.qtenoffers.processing;

import android.content.Context;
import android.content.SharedPreferences;

import com.raldevex.qtenoffers.R;
import com.raldevex.qtenoffers.SplashActivity;
import com.raldevex.qtenoffers.structure.Company;
import com.raldevex.qtenoffers.structure.Offer;

import java.util.Vector;

public class Settings {

    public static int nextBackNetwork =1; //0==> adMob ; 1 ==> FBAudience
    public static int nextExitNetwork =0; //0==> adMob ; 1 ==> FBAudience
    public static int nextGeneralBannerNetwork =0; //0==> adMob ; 1 ==> FBAudience

    public static boolean enableAdMobMainBanner = true;
    public static boolean enableAdMob_banner = true;
    public static boolean enableAdMob = true;
    public static boolean enableFBBack = false;
    public static boolean enableFBExit = false;
    public static boolean enableFBMainBanner = true;
    public static boolean enableFBGeneralBanners = false;
    
    public static boolean enableAdmobNativeMain = true;
    public static boolean enableFBNativeMain = true;

    public static String FBBackCode = "";
    public static String FBExitCode = "";

    public static int adsControl = 1;
    public static boolean isValidVersion = true;
    public static String latestVersion = "1.6";
    public static String curVersion = "1.6";
    public static String admobBanner1 = "";
    public static String admobBanner2 = "";
    public static String admobBack = "";
    public static String admobNative = "";
    public static String admobNativeList = "";

    /**
     * When true, parseConfig puts ca-app-pub- in front of every AdMob id, so the reply can carry
     * only the part after it.
     */
    private static boolean append_capub=true;

    public static int nativeOrder =2;

    public static boolean enableNativeList = true;

    /**
     * Fields are read by position. Indexes 0 to 8, 10, 16 and 21 are flags: only "0" or "1" after
     * trimming changes a flag, and any other value keeps the current one. For example, "1,0"
     * enables AdMob, disables the general banner and leaves the rest unchanged. The method returns
     * true once the main activity is requested.
     */
    boolean parseConfig(String st,SplashActivity parent){

        try
        {
            // split never yields null entries and drops trailing empty ones, so "1,0,," gives two
            // fields.
            String[] configs = st.split(",");

            //ads
            if(configs.length>0 &&configs[0]!=null&&configs[0].trim().equals("0"))
                enableAdMob = false;
            else if(configs.length>0 &&configs[0]!=null &&configs[0].trim().equals("1"))
                enableAdMob = true;

            if(configs.length>1 &&configs[1]!=null&&configs[1].trim().equals("0"))
                enableAdMob_banner = false;
            else if(configs.length>1 &&configs[1]!=null&&configs[1].trim().equals("1"))
                enableAdMob_banner = true;

            if(configs.length>2 &&configs[2]!=null&&configs[2].trim().equals("0"))
                enableAdMobMainBanner = false;
            else if(configs.length>2 &&configs[2]!=null&&configs[2].trim().equals("1"))
                enableAdMobMainBanner = true;

            if(configs.length>3 &&configs[3]!=null&&configs[3].trim().equals("0"))
                enableFBBack = false;
            else if(configs.length>3 &&configs[3]!=null&&configs[3].trim().equals("1"))
                enableFBBack = true;

            if(configs.length>4 &&configs[4]!=null&&configs[4].trim().equals("0"))
                enableFBExit = false;
            else if(configs.length>4 &&configs[4]!=null&&configs[4].trim().equals("1"))
                enableFBExit = true;

            if(configs.length>5 &&configs[5]!=null&&configs[5].trim().equals("0"))
                enableFBMainBanner = false;
            else if(configs.length>5 &&configs[5]!=null&&configs[5].trim().equals("1"))
                enableFBMainBanner = true;

            if(configs.length>6 &&configs[6]!=null&&configs[6].trim().equals("0"))
                enableFBGeneralBanners = false;
            else if(configs.length>6 &&configs[6]!=null&&configs[6].trim().equals("1"))
                enableFBGeneralBanners = true;


            if(configs.length>7 &&configs[7]!=null&&configs[7].trim().equals("0"))
                enableAdmobNativeMain = false;
            else if(configs.length>7 &&configs[7]!=null&&configs[7].trim().equals("1"))
                enableAdmobNativeMain = true;

            if(configs.length>8 &&configs[8]!=null&&configs[8].trim().equals("0"))
                enableFBNativeMain = false;
            else if(configs.length>8 &&configs[8]!=null&&configs[8].trim().equals("1"))
                enableFBNativeMain = true;



            if(configs.length>9 && configs[9]!=null)
                try
                {
                    // A non-number here sets adsControl back to 1 instead of failing the whole
                    // parse.
                    adsControl = Integer.parseInt(configs[9].trim());
                }catch(Exception e2)
                {
                    adsControl =1;
                }


            //version
            if(configs.length>10 && configs[10]!=null&&configs[10].trim().equals("0"))
                isValidVersion = false;
            else if(configs.length>10 && configs[10]!=null&&configs[10].trim().equals("1"))
                isValidVersion = true;

            if(configs.length>11 && configs[11]!=null){
                latestVersion = configs[11].trim();
            }

            // Unlike latestVersion, the id fields at indexes 12 to 15 and 18 to 20 are not
            // trimmed, so any spaces around them stay in the ids.
            if(configs.length>12 && configs[12]!=null){
                admobBanner1 = configs[12];
            }
            if(configs.length>13 && configs[13]!=null)
                admobBanner2 = configs[13];
            if(configs.length>14 && configs[14]!=null)
                admobBack = configs[14];
            if(configs.length>15 && configs[15]!=null)
                admobNative = configs[15];

            if(configs.length>16 && configs[16]!=null&&configs[16].trim().equals("0"))
                append_capub = false;
            else if(configs.length>16 && configs[16]!=null&&configs[16].trim().equals("1"))
                append_capub = true;


            if(configs.length>17 &&configs[17]!=null )
            {
                try {
                    // A non-number gives 1, not the initial 2.
                    nativeOrder = Integer.parseInt(configs[17].trim());
                }catch(Exception e)
                {
                    nativeOrder=1;
                }
            }

            if(configs.length>18 && configs[18]!=null)
                FBBackCode = configs[18];
            if(configs.length>19 && configs[19]!=null)
                FBExitCode = configs[19];


            if(configs.length>20 && configs[20]!=null)
                admobNativeList = configs[20];

            if(configs.length>21 &&configs[21]!=null&&configs[21].trim().equals("0"))
                enableNativeList = false;
            else if(configs.length>21 &&configs[21]!=null&&configs[21].trim().equals("1"))
                enableNativeList = true;



            // This runs after every id is read, because the flag at index 16 comes later in the
            // reply. An id absent from the reply still gets the prefix on its previous value.
            if(append_capub){
                admobBanner1 = "ca-app-pub-"+admobBanner1;
                admobBanner2 = "ca-app-pub-"+admobBanner2;
                admobBack = "ca-app-pub-"+admobBack;
                admobNative = "ca-app-pub-"+admobNative;
                admobNativeList = "ca-app-pub-"+admobNativeList;
            }

            // If AdMob is off but back network 1 is enabled, the next back ad starts on network 1.
            if(enableFBBack && !enableAdMob)
                nextBackNetwork=1;

            // In the same way, general banners start on network 1 when AdMob banners are off and
            // network 1 banners are on.
            if(enableFBGeneralBanners && !enableAdMob_banner)
                nextGeneralBannerNetwork=1;

            // Reached only if nothing above threw. On a failure the splash screen shows the
            // connection error and the method returns false.
            parent.loadMainActivity();


            return true;



        }
        catch (Exception e)
        {
            parent.updateConnectionStatus(parent.getResources().getString(R.string.con_error));

            e.printStackTrace();
            return false;

        }



    }

    public static Vector<Offer> main_offers = new Vector<>();
    public static Vector<Company> companies = new Vector<>();
    public static SharedPreferences prefs;
    public static boolean notificationSettings = true;
    public static boolean firstRun = true;
    public static String favOffers = "";
    public static String[] favOffersArr;

    /**
     * Must run before anything reads prefs. On the first run it only writes defaults and leaves
     * the static fields at their initial values, so favOffersArr stays null until a later start.
     */
    public static void initSettings(Context context){
        prefs = context.getSharedPreferences(
                "MMBKWEN_Offers", Context.MODE_PRIVATE);
        //init
        if(prefs.getBoolean("firstRun",true)){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstRun", false);
            editor.putBoolean("notification", true);
            editor.putInt("nextExitNetwork", 0);
            editor.putString("favArr", "");
            editor.apply();
        }
        else{
            notificationSettings = prefs.getBoolean("notification",true);
            nextExitNetwork = prefs.getInt("nextExitNetwork",0);
            favOffers = prefs.getString("favArr","");
            // An empty string splits into one empty element, so having no favourites still gives
            // an array of length 1.
            favOffersArr = favOffers.split(",");
            firstRun = false;
        }

        // -1 only marks a missing key, which is put back as 0.
        if(prefs.getInt("nextExitNetwork",-1)==-1){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("nextExitNetwork", 0);
            editor.apply();
        }
    }

    /**
     * Saves the current favOffers string. apply writes in the background, and favOffersArr is not
     * refreshed here.
     */
    public static void writeFavToFile(Context context){
        prefs = context.getSharedPreferences(
                "MMBKWEN_Offers", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("favArr", favOffers);
        editor.apply();
    }

    /**
     * Alternates the general banner network, but switches only to an enabled network. For example,
     * at 0 with network 1 banners off, it stays at 0.
     */
    public static void nextBanner() {
        if (nextGeneralBannerNetwork == 0 && enableFBGeneralBanners)
            nextGeneralBannerNetwork = 1;
        else if(nextGeneralBannerNetwork == 1 && enableAdMob_banner)
            nextGeneralBannerNetwork = 0;
    }
}
