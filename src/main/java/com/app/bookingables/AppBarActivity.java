/*
 * Base activity that wraps each subclass layout in a navigation drawer with a toolbar and a side
 * menu. onCreate caches the App, the SessionManager and the current session. The overridden
 * setContentView inflates the drawer shell, puts the subclass layout in its content frame and
 * wires the toolbar, drawer toggle and menu clicks, so subclasses call it after super.onCreate.
 * onClick closes the drawer and starts the matching activity, clears the session on logout, or
 * builds a share intent from strings returned by the native S.
 */
package com.app.bookingables;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.bookingables.app.BaseActivity;
import com.app.bookingables.app.SessionManager;
import com.app.bookingables.model.UserProfile;

public class AppBarActivity extends BaseActivity implements View.OnClickListener {

    static {
        // The native S below needs the "app" library loaded before it is first called.
        System.loadLibrary("app");
    }

    TextView titleText;
    LinearLayout loginBar;

    App app;
    UserProfile session;
    SessionManager sessionManager;

    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    private FrameLayout contentFrame;

    TextView menuHome;
    TextView menuProfile;
    TextView menuCancelled;
    TextView menuFeedback;
    TextView menuFaqs;
    TextView menuTerms;
    TextView menuAbout;
    TextView menuContact;
    TextView menuLogout;
    TextView menuShare;
    TextView menuRate;

    /**
     * Keys passed to S when the share intent is built in onClick.
     */
    int shareKeyFormat = 100;
    int shareKeyAction = 101;
    int shareKeyExtra = 102;
    int shareKeyType = 103;

    /**
     * Native method of this class, separate from App.S.
     */
    private native String S(int key);

    /**
     * Subclasses return false here or from hasDrawer to hide the toolbar or skip the drawer
     * toggle; both are read during setContentView.
     */
    protected boolean hasToolbar(){
        return true;
    }

    protected boolean hasDrawer(){
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The session read here is what bindMenuViews checks, so this must run before
        // setContentView.
        app = App.getInstance();
        sessionManager = SessionManager.getInstance();
        session = sessionManager.getSession();

    }

    @Override
    public void setContentView(int layoutResID) {

        // The drawer shell is inflated with no parent; it becomes the activity's root view below.
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(
                R.layout.a2, null);
        contentFrame = (FrameLayout) drawerLayout.findViewById(R.id.ab);
        // attachToRoot true adds the subclass layout as a child of the content frame.
        getLayoutInflater().inflate(layoutResID, contentFrame, true);
        super.setContentView(drawerLayout);

        final NavigationView nav = (NavigationView) drawerLayout.findViewById(R.id.j2);

        toolbar = (Toolbar) findViewById(R.id.ok);

        TextView toolbarText = (TextView) findViewById(R.id.r7);

        if(hasToolbar()) {
            setSupportActionBar(toolbar);
            assert getSupportActionBar() != null;
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.fl);
            // The built-in title is hidden and the custom r7 view is emptied; subclasses set it
            // afterwards.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbarText.setText("");
        }
        else {
            toolbar.setVisibility(View.GONE);
        }

        // The toggle needs toolbar and drawerLayout, both set above.
        setupDrawerToggle();

        bindMenuViews();

        titleText = (TextView) findViewById(R.id.rc);

    }

    protected void bindMenuViews(){

        menuHome = (TextView)findViewById(R.id.qa);
        menuProfile = (TextView)findViewById(R.id.q7);
        menuCancelled = (TextView)findViewById(R.id.q8);
        menuFeedback = (TextView)findViewById(R.id.qf);
        menuTerms = (TextView)findViewById(R.id.qe);
        menuFaqs = (TextView)findViewById(R.id.q_);
        menuAbout = (TextView)findViewById(R.id.q6);
        menuContact = (TextView)findViewById(R.id.q9);
        menuShare = (TextView)findViewById(R.id.qc);
        menuRate = (TextView)findViewById(R.id.qd);

        menuLogout = (TextView)findViewById(R.id.qb);
        loginBar = (LinearLayout)findViewById(R.id.ic);

        menuHome.setOnClickListener(this);
        menuProfile.setOnClickListener(this);
        menuCancelled.setOnClickListener(this);
        menuFeedback.setOnClickListener(this);
        menuTerms.setOnClickListener(this);
        menuFaqs.setOnClickListener(this);
        menuAbout.setOnClickListener(this);
        menuContact.setOnClickListener(this);
        menuShare.setOnClickListener(this);
        menuRate.setOnClickListener(this);

        // With no session the logout item is hidden and gets no listener.
        if(session == null) {
            menuLogout.setVisibility(View.GONE);
        }
        else {
            menuLogout.setOnClickListener(this);
        }
        // The login bar is always clickable and opens LoginActivity.
        loginBar.setOnClickListener(this);

    }

    protected void setupDrawerToggle(){
        if(hasDrawer()) {
            // Passing the toolbar lets its navigation button open and close the drawer; the two
            // strings are the accessibility descriptions for open and close.
            drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(
                    this,
                    drawerLayout,
                    toolbar,
                    R.string.jr,
                    R.string.jq);
            drawerLayout.setDrawerListener(drawerToggle);
            // Aligns the toolbar indicator with the drawer's current open or closed state.
            drawerToggle.syncState();
        }
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        Intent intent;

        switch (id){

            case R.id.ic:
                drawerLayout.closeDrawer(Gravity.START);
                intent = new Intent(this, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of
                // the target in this task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.qa:
                drawerLayout.closeDrawer(Gravity.START);
                intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.q7:
                drawerLayout.closeDrawer(Gravity.START);
                intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.q8:
                drawerLayout.closeDrawer(Gravity.START);
                intent = new Intent(this, CancelledTicketsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.qf:
                drawerLayout.closeDrawer(Gravity.START);
                intent = new Intent(this, FeedbackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.q_:
                drawerLayout.closeDrawer(Gravity.START);
                intent = new Intent(this, FaqsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.qe:
                drawerLayout.closeDrawer(Gravity.START);
                // Terms opens without CLEAR_TOP, so each tap stacks a new instance.
                intent = new Intent(this, TermsConditionsActivity.class);
                startActivity(intent);
                break;
            case R.id.q6:
                drawerLayout.closeDrawer(Gravity.START);
                intent = new Intent(this, AboutusActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.q9:
                drawerLayout.closeDrawer(Gravity.START);
                intent = new Intent(this, ContactusActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.qb:
                drawerLayout.closeDrawer(Gravity.START);

                // Clears the session in SessionManager, App and this activity; other open
                // activities keep the session they read in their own onCreate.
                if(sessionManager.isLoggedIn()){
                    sessionManager.setSession(null);

                    app.setSession(null);
                    session = null;

                    // The title gets the logged-out text and logout stays hidden from then on in
                    // this activity.
                    titleText.setText(getString(R.string.iz));
                    menuLogout.setVisibility(View.GONE);
                }

                break;
            case R.id.qd:
                // The rate item only closes the drawer.
                drawerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.qc:
                // The share item leaves the drawer open; any exception while building or starting
                // the intent is printed and ignored.
                try {
                    intent = new Intent();

                    // the intent's link format, action, extra key and type come from the native library
                    String urlFormat = S(shareKeyFormat);
                    // The format from S is filled with this app's package name.
                    String url = String.format(urlFormat, getPackageName());

                    intent.setAction(S(shareKeyAction));
                    intent.putExtra(S(shareKeyExtra), url);
                    intent.setType(S(shareKeyType));
                    startActivity(intent);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
        }

    }
}
