/*
 * Base activity for the app's screens. A subclass such as PoemActivity stores itself in the static
 * myActivity before calling onCreate. onCreate inflates a shared frame with an app bar, an
 * expandable navigation menu and an ad area, and the screen then adds its own content into
 * contentFrame. setupAppBarLayout picks the visible app bar buttons from myActivity's exact class
 * and wires the menu. Interstitial ads use the static ad settings and the AdMob and AppBrain
 * managers, and report back through onShowInterstitialResult, which subclasses override to
 * continue navigation. Back-press exits are counted in shared preferences to decide when the
 * rating dialog replaces the exit snackbar.
 */
package com.melvelor.shaeraneh.activities;

import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.snackbar.Snackbar;
import com.melvelor.shaeraneh.DataStore;
import com.melvelor.shaeraneh.Dialogs.RatingDialog;
import com.melvelor.shaeraneh.Entities.Ad;
import com.melvelor.shaeraneh.Interfaces.RatingListener;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.SharedPref.SharedPrefManager;
import com.melvelor.shaeraneh.Utils.AdMobManager;
import com.melvelor.shaeraneh.Utils.AppBrainManager;
import com.melvelor.shaeraneh.Utils.Constants;
import com.melvelor.shaeraneh.Utils.Utils;
import com.melvelor.shaeraneh.views.SlidingUpPanelLayout;

import net.cachapa.expandablelayout.ExpandableLayout;

public class MyActivity extends AppCompatActivity {
    /**
     * The intended menu state. toggleNavigation flips it, and the icon animation reads it when it
     * ends to choose the icon.
     */
    boolean isNavigationExpanded = false;
    TextView actionBarTitle;

    private static final String TAG = MyActivity.class.getSimpleName();
    /**
     * The screen currently in front, shared by every screen. The click listeners act on it rather
     * than on this, so each screen must set it before its listeners can fire.
     */
    public static MyActivity myActivity;
    RelativeLayout adLayout;
    ImageView navigationBtn, backBtn, searchBtn, adsBtn, faveBtn, shareBtn, tagBtn, sortBtn;
    LinearLayout navigationLayout;
    public FrameLayout contentFrame;
    ExpandableLayout expandableLayout;
    SlidingUpPanelLayout slidingUpPanelLayout;


    /**
     * These three statics are shared across screens. The check_ and initial_ methods fill them
     * lazily, and empty_objects clears them.
     */
    public static AdMobManager adMobManager;
    public static AppBrainManager appBrainManager;
    public static Ad ad;
    public SharedPrefManager shared;

    /**
     * The number of counted exits before the next back press shows the rating dialog instead of
     * the exit snackbar.
     */
    private int RATE_COUNT = 2;
    /**
     * Set by the first back press and cleared 2000 ms later, so only a second press inside that
     * window exits.
     */
    private boolean doubleBackToExitPressedOnce;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw behind the system bars while keeping the inset values stable.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.my_activity);
        // Must be set before any call to initial_ad_object, which reads the ad settings from it.
        shared = SharedPrefManager.getInstance(MyActivity.this);
        onCreateView();
    }

    /**
     * Private, so a subclass's own private onCreateView does not replace it; both run. It binds
     * the shared views, tints every icon with the accent color and wires the back, search, ads and
     * sort buttons.
     */
    private void onCreateView() {
        contentFrame = findViewById(R.id.content_frame);
        navigationBtn = findViewById(R.id.img_navigation);
        backBtn = findViewById(R.id.img_back);
        searchBtn = findViewById(R.id.img_search);
        adsBtn = findViewById(R.id.img_ads);
        faveBtn = findViewById(R.id.img_fav);
        shareBtn = findViewById(R.id.img_share);
        tagBtn = findViewById(R.id.img_tag);
        sortBtn = findViewById(R.id.img_sort);
        expandableLayout = findViewById(R.id.layout_expandable);
        navigationLayout = findViewById(R.id.navigation_layout);
        actionBarTitle = findViewById(R.id.txt_title);
        adLayout = findViewById(R.id.adLayout);
        navigationBtn.setColorFilter(getResources().getColor(R.color.colorAccent));
        backBtn.setColorFilter(getResources().getColor(R.color.colorAccent));
        searchBtn.setColorFilter(getResources().getColor(R.color.colorAccent));
        adsBtn.setColorFilter(getResources().getColor(R.color.colorAccent));
        faveBtn.setColorFilter(getResources().getColor(R.color.colorAccent));
        shareBtn.setColorFilter(getResources().getColor(R.color.colorAccent));
        tagBtn.setColorFilter(getResources().getColor(R.color.colorAccent));
        sortBtn.setColorFilter(getResources().getColor(R.color.colorAccent));
        // Finishes myActivity, the front screen, rather than this instance.
        backBtn.setOnClickListener(v -> {
            scaleView(v, 1f, 1f);
            myActivity.finish();
        });

        /*
         * Handle search
         * */
        searchBtn.setOnClickListener(v -> {
            // The current poet is passed only from the category, poem and verse screens, so the
            // search can be limited to that poet there.
            Intent intent = new Intent(myActivity, SearchActivity.class);
            if((myActivity instanceof CategoryActivity) || (myActivity instanceof PoemActivity) || (myActivity instanceof VerseActivity)){
                intent.putExtra("poet",DataStore.currentPoet);
            }
            View fromView = searchBtn;
            String toValue = getString(R.string.transition_search);
            ActivityOptions options = null;
            // From API 21 the search icon animates into the view named by transition_search. On
            // older versions the bundle is null and the activity starts without a transition.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                options = ActivityOptions.makeSceneTransitionAnimation(myActivity, fromView, toValue);
            }
            startActivity(intent, options == null ? null : options.toBundle());

        });
        // The outcome arrives later through onShowInterstitialResult with key_btn_ad.
        adsBtn.setOnClickListener(view -> {
            show_interstitial_ad(Constants.key_btn_ad);
        });
        sortBtn.setOnClickListener(v->{
            // instanceof also matches subclasses of HomeActivity, unlike the exact class checks in
            // setupAppBarLayout.
            if(myActivity instanceof HomeActivity){
                HomeActivity activity = (HomeActivity) myActivity;
                activity.showSortPopup(v);
            }
        });

    }

    /**
     * Needs the views bound in onCreate, so a subclass calls it after super.onCreate. It compares
     * exact classes, so a screen not listed here keeps the layout's default button visibility.
     */
    public void setupAppBarLayout() {
        if (myActivity.getClass() == HomeActivity.class) {
            backBtn.setVisibility(View.GONE);
            faveBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
            tagBtn.setVisibility(View.GONE);
            sortBtn.setVisibility(View.VISIBLE);

            // The ads button shows when no ad settings are loaded or when either network is
            // enabled. For example, settings with both flags false hide it.
            adsBtn.setVisibility(MyActivity.ad == null || ((MyActivity.ad.isIs_google_admob() || MyActivity.ad.isIs_google_appbrain())) ? View.VISIBLE: View.GONE);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchBtn.getLayoutParams();
            // Sets a left margin of 30 pixels on the search icon, on the home screen only.
            params.setMargins(30, 0, 0, 0);
            searchBtn.setLayoutParams(params);

        } else if (myActivity.getClass() == CategoryActivity.class) {
            backBtn.setVisibility(View.VISIBLE);
            faveBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
            tagBtn.setVisibility(View.GONE);
            sortBtn.setVisibility(View.GONE);

        } else if (myActivity.getClass() == PoemActivity.class) {
            backBtn.setVisibility(View.VISIBLE);
            faveBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
            tagBtn.setVisibility(View.GONE);
            sortBtn.setVisibility(View.GONE);

        }else if (myActivity.getClass() == VerseActivity.class) {
            backBtn.setVisibility(View.VISIBLE);
            faveBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.VISIBLE);
            tagBtn.setVisibility(View.VISIBLE);
            sortBtn.setVisibility(View.GONE);
            // Only the verse screen hides search, and it shows share and tag instead.
            searchBtn.setVisibility(View.GONE);

            adsBtn.setVisibility(MyActivity.ad==null||((MyActivity.ad.isIs_google_admob()||MyActivity.ad.isIs_google_appbrain())) ? View.VISIBLE: View.GONE);

        }else if (myActivity.getClass() == FavoritActivity.class) {
            backBtn.setVisibility(View.VISIBLE);
            faveBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
            tagBtn.setVisibility(View.GONE);
            sortBtn.setVisibility(View.GONE);

        }else if (myActivity.getClass()==SettingActivity.class) {
            backBtn.setVisibility(View.VISIBLE);
            faveBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
            tagBtn.setVisibility(View.GONE);
            sortBtn.setVisibility(View.GONE);

        }else if (myActivity.getClass()==AboutUsActivity.class) {
            backBtn.setVisibility(View.VISIBLE);
            faveBtn.setVisibility(View.GONE);
            shareBtn.setVisibility(View.GONE);
            tagBtn.setVisibility(View.GONE);
            sortBtn.setVisibility(View.GONE);

        }
        setupActionBar();
        setupNavigationMenu();
    }

    private void setupActionBar() {
        navigationBtn.setOnClickListener(view -> {
            toggleNavigation();
        });
    }

    /**
     * Highlights the entry for the current screen with the "on" background, elevation 15 and the
     * "on" icon. It then wires each entry to open its screen.
     */
    private void setupNavigationMenu() {
        CardView nav_home, nav_faved, nav_settings, nav_about;
        ImageView hicon,ficon,sicon,aicon;
        nav_home = findViewById(R.id.nav_home);
        nav_faved = findViewById(R.id.nav_faved);
        nav_settings = findViewById(R.id.nav_settings);
        nav_about = findViewById(R.id.nav_about_us);
        hicon = findViewById(R.id.nd_icon_home);
        ficon = findViewById(R.id.nd_icon_fave);
        sicon = findViewById(R.id.nd_icon_setting);
        aicon = findViewById(R.id.nd_icon_about_us);
        if(myActivity instanceof HomeActivity){
            nav_home.setCardBackgroundColor(getResources().getColor(R.color.navigation_back_on));
            nav_home.setCardElevation(15);
            hicon.setImageResource(R.drawable.ico_home_on);
        }else if(myActivity instanceof FavoritActivity){
            nav_faved.setCardBackgroundColor(getResources().getColor(R.color.navigation_back_on));
            nav_faved.setCardElevation(15);
            ficon.setImageResource(R.drawable.ico_tagged_on);
        }else if(myActivity instanceof SettingActivity){
            nav_settings.setCardBackgroundColor(getResources().getColor(R.color.navigation_back_on));
            nav_settings.setCardElevation(15);
            sicon.setImageResource(R.drawable.ico_setting_on);
        }else if(myActivity instanceof AboutUsActivity){
            nav_about.setCardBackgroundColor(getResources().getColor(R.color.navigation_back_on));
            nav_about.setCardElevation(15);
            aicon.setImageResource(R.drawable.ico_about_us_on);
        }
        nav_home.setOnClickListener(view -> {
            // Already on the home screen: nothing is started, so no duplicate instance is stacked.
            if(myActivity.getClass()!=HomeActivity.class){
                Intent intent = new Intent(myActivity,HomeActivity.class);
                startActivity(intent);
            }
        });
        nav_settings.setOnClickListener(view -> {
            if(myActivity.getClass()!=SettingActivity.class){
                Intent intent = new Intent(myActivity,SettingActivity.class);
                startActivity(intent);
            }
        });
        nav_faved.setOnClickListener(view -> {
            if(myActivity.getClass()!=FavoritActivity.class){
                Intent intent = new Intent(myActivity,FavoritActivity.class);
                startActivity(intent);
            }
        });
        nav_about.setOnClickListener(view -> {
            // The about entry shows the privacy policy through Utils and does not open
            // AboutUsActivity.
            Utils.privacyPolicy(this);
        });
    }


    public void toggleNavigation() {
        // The flag is flipped before the animation starts, so onAnimationEnd sees the new state
        // and shows the back icon when the menu opens.
        isNavigationExpanded = !isNavigationExpanded;
        startNavaigationIconAnimation();
        expandableLayout.toggle();
    }

    public void collapseNavigation() {
        // When the menu is already collapsed nothing happens, so this is safe to call repeatedly.
        if (expandableLayout.isExpanded())
            toggleNavigation();
    }

    public void scaleView(View v, float startScale, float endScale) {
        // Only the Y axis is scaled, with the pivot at the view's bottom edge, over 1000 ms.
        Animation anim = new ScaleAnimation(1f, 1f, startScale, endScale, // Start and end values for the X and Y axes
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setFillAfter(true); // Needed to keep the result of the animation
        anim.setDuration(1000);
        v.startAnimation(anim);
    }

    public void startNavaigationIconAnimation() {
        final Animation startRotateAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.android_rotate_360_animation);
        navigationBtn.startAnimation(startRotateAnimation);
        startRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The icon is swapped only after the 360-degree rotation ends, so the change is hidden
            // by the spin.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (isNavigationExpanded) {
                    navigationBtn.setImageResource(R.drawable.ico_back2);
                } else {
                    navigationBtn.setImageResource(R.drawable.ico_navigation);
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * This and the following empty methods are hooks that subclasses override. By default they
     * ignore the call.
     */
    public void onRequestResult(boolean requestResult, int requestCode, String msg) {

    }

    public void onRequestProgress(int progress) {

    }

    public void onDownloadProgress(int poetID, int progress) {

    }

    public void onDownloadCompleted(int poetID) {

    }

    public void onDownloadFailed(int poetID) {

    }

    public void onPoetsListPrepared() {

    }


    /**
     * A stored counter of -1 turns off the rating prompt, and back presses only use the
     * double-press exit. Worked example: the counter is 2, which reaches RATE_COUNT, so it is
     * reset to 0 and the dialog shows. At counter 1, the snackbar shows, and a second press stores
     * 2 and exits.
     */
    public void setupBack(RatingListener ratingListener) {
        int rateCounter = SharedPrefManager.getInstance(MyActivity.this).getRateDialogShowCounter();
        if (rateCounter != -1) {
            if (rateCounter >= RATE_COUNT) {
                rateCounter = 0;
                SharedPrefManager.getInstance(MyActivity.this).setRateDialogShowCounter(rateCounter);
                showRateDialog(ratingListener);
            } else {
                showExitSnack(rateCounter);
            }
        } else
            showExitSnack();

    }

    public void showExitSnack(int incident) {
        // Second press inside the window: the count goes up only on a real exit, then the screen
        // finishes.
        if (doubleBackToExitPressedOnce) {
            int rate = incident + 1;
            SharedPrefManager.getInstance(MyActivity.this).setRateDialogShowCounter(rate);
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        showSnackBar(getString(R.string.exit_snackbar));

        // The Handler without arguments uses the looper of the current thread. This runs on the
        // main thread from a back press.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * The same double-press exit, without touching the rate counter.
     */
    public void showExitSnack() {
        if (doubleBackToExitPressedOnce) {
            finish();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        showSnackBar(getString(R.string.exit_snackbar));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    public void showRateDialog(RatingListener ratingListener) {
        // A submit is forwarded to the caller's listener. The dialog's own cancel callback is
        // ignored, so the caller learns of a cancel only through the back key below.
        RatingDialog ratingDialog = new RatingDialog(MyActivity.this, new RatingListener() {
            @Override
            public void onSubmitRating() {
                if (ratingListener != null)
                    ratingListener.onSubmitRating();
            }

            @Override
            public void onCancel() {
            }
        });

        ratingDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ratingDialog.dismiss();
                if (ratingListener != null)
                    ratingListener.onCancel();
            }
            // Returns true for every key, so the dialog consumes all key events and not only back.
            return true;
        });
        // Removes the default window background so only the dialog's own layout is drawn.
        ratingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ratingDialog.show();
    }

    private void showSnackBar(String snackBarText) {
        // The snackbar is attached to the activity's root content view and has an empty action
        // label with a no-op click.
        Snackbar.make(findViewById(android.R.id.content), snackBarText, Snackbar.LENGTH_LONG).setAction("", view -> {

        }).setActionTextColor(getResources().getColor(android.R.color.holo_red_light)).show();
    }


    /*
     * Check admob manager instance
     * */
    public void check_admob_instance() {
        // The manager is created once with the first activity that asks and is then shared by all
        // screens until empty_objects.
        if (MyActivity.adMobManager == null) {
            MyActivity.adMobManager = AdMobManager.getInstance(MyActivity.this);
        }
    }

    /*
     * Check appbrain manager instance
     * */
    public void check_appbrain_instance() {
        if (appBrainManager == null) {
            appBrainManager = AppBrainManager.getInstance(MyActivity.this);
        }
    }

    /*
     * Initial ad object
     * */
    public void initial_ad_object() {
        // The ad settings are loaded from shared preferences only when none are held, so later
        // changes there are not read until empty_objects clears them.
        if (MyActivity.ad == null) {
            MyActivity.ad = shared.get_ad_object();
        }
    }

    /*
     * Empty objects
     * */
    public void empty_objects() {
        // Each manager empties its own instance before its static reference is cleared. Any
        // exception is printed and swallowed. Later check_ calls recreate the managers.
        try {
            MyActivity.ad = null;
            if (adMobManager != null) {
                adMobManager.empty_instance();
                MyActivity.adMobManager = null;
            }
            if (appBrainManager != null) {
                appBrainManager.empty_instance();
                MyActivity.appBrainManager = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * On show interstitial result
     * */
    public void onShowInterstitialResult(String key, boolean state) {

    }

    /*
     * Show interstitial ads
     * */
    public void show_interstitial_ad(String key) {
        // Routing: with no ad settings, only AdMob is tried. With the AdMob flag, AdMob is tried
        // first, and AppBrain is tried if AdMob has nothing loaded and its flag is set. With only
        // the AppBrain flag, AppBrain is used. With neither flag, false is reported at once. In
        // the callbacks, state is true when an ad was shown and closed, and false when none was
        // shown.
        try {
            if (MyActivity.ad != null) {
                if (MyActivity.ad.isIs_google_admob()) {
                    MyActivity.adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            MyActivity.this.onShowInterstitialResult(key, true);
                            Log.e(TAG, "Interstitial Admob onAdClosed!");
                        }

                        @Override
                        public void onAdNotLoaded() {
                            Log.e(TAG, "Interstitial Admob onAdNotLoaded!");
                            if (MyActivity.ad.isIs_google_appbrain()) {
                                MyActivity.appBrainManager.showAd(new AppBrainManager.IInterstitialListener() {
                                    @Override
                                    public void onAdClosed() {
                                        MyActivity.this.onShowInterstitialResult(key, true);
                                        Log.e(TAG, "Interstitial AppBrain onAdClosed!");
                                    }

                                    @Override
                                    public void onAdNotLoaded() {
                                        MyActivity.this.onShowInterstitialResult(key, false);
                                        Log.e(TAG, "Interstitial AppBrain onAdNotLoaded!");
                                    }
                                });
                            } else {
                                MyActivity.this.onShowInterstitialResult(key, false);
                            }
                        }
                    });

                } else if (ad.isIs_google_appbrain()) {
                    MyActivity.appBrainManager.showAd(new AppBrainManager.IInterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            MyActivity.this.onShowInterstitialResult(key, true);
                            Log.e(TAG, "Interstitial AppBrain onAdClosed!");
                        }

                        @Override
                        public void onAdNotLoaded() {
                            MyActivity.this.onShowInterstitialResult(key, false);
                            Log.e(TAG, "Interstitial AppBrain onAdNotLoaded!");
                        }
                    });

                } else {
                    MyActivity.this.onShowInterstitialResult(key, false);
                }
            } else {
                // If adMobManager was never created, the exception is caught below and reported as
                // false.
                MyActivity.adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                    @Override
                    public void onAdClosed() {
                        MyActivity.this.onShowInterstitialResult(key, true);
                        Log.e(TAG, "Interstitial Admob onAdClosed!");
                    }

                    @Override
                    public void onAdNotLoaded() {
                        MyActivity.this.onShowInterstitialResult(key, false);
                        Log.e(TAG, "Interstitial Admob onAdNotLoaded!");
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            MyActivity.this.onShowInterstitialResult(key, false);
        }
    }




    /**
     * The splash variant uses AdMob only, with no AppBrain fallback, and checks for a missing
     * manager instead of relying on the catch.
     */
    public void show_interstitial_ad_splash(String key) {
        try {
            if (ad == null || ad.isIs_google_admob()) {
                if (adMobManager != null) {
                    MyActivity.adMobManager.showInterstitialAd(new AdMobManager.IInterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            MyActivity.this.onShowInterstitialResult(key, true);
                            Log.e(TAG, "Interstitial Admob onAdClosed!");
                        }

                        @Override
                        public void onAdNotLoaded() {
                            MyActivity.this.onShowInterstitialResult(key, false);
                            Log.e(TAG, "Interstitial Admob onAdNotLoaded!");
                        }
                    });
                } else {
                    MyActivity.this.onShowInterstitialResult(key, false);
                }
            } else {
                MyActivity.this.onShowInterstitialResult(key, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            MyActivity.this.onShowInterstitialResult(key, false);
        }
    }



}
