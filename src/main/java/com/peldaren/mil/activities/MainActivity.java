/*
 * Hosts the app's main screen: a fragment container switched by bottom navigation, a left drawer
 * holding an arc menu, and a drawer panel whose single grid shows either resource links or fitness
 * tools. onCreate reads the launch extras, binds views in init, then builds a MainPresenter and
 * starts it. The MainContract.View methods implemented here swap the container fragment, check the
 * matching radio button and toggle the notification icon. Resource entries come from a bundled
 * asset first, then from the network (which also caches them in SQLite), or from that cache when
 * offline. Several drawer actions run on Handler delays so the arc menu animation plays before the
 * drawer closes or the screen changes.
 */
package com.peldaren.mil.activities;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amazonaws.ClientConfiguration;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.peldaren.mil.Favourites.View.FavouritesFragment;
import com.peldaren.mil.Notification.NotificationsActivity;
import com.peldaren.mil.R;
import com.peldaren.mil.adapter.PftAdapter;
import com.peldaren.mil.adapter.ResourcesAdapter;
import com.peldaren.mil.announcements.View.AnnouncementFragment;
import com.peldaren.mil.config.ArmyApplication;
import com.peldaren.mil.config.Config;
import com.peldaren.mil.contract.MainContract;
import com.peldaren.mil.cutomviews.ArcMenu;
import com.peldaren.mil.fragments.HomeFragment;
import com.peldaren.mil.fragments.NewsFragment;
import com.peldaren.mil.fragments.VideosFragment;
import com.peldaren.mil.main_presenter.MainPresenter;
import com.peldaren.mil.model.Pft;
import com.peldaren.mil.model.Resources;
import com.peldaren.mil.photos.View.PhotosFragment;
import com.peldaren.mil.push.GCMTokenHelper;
import com.peldaren.mil.push.PushManager;
import com.peldaren.mil.runtime.APFTInfoActivity;
import com.peldaren.mil.runtime.BodyFatCalculatorActivity;
import com.peldaren.mil.runtime.BodyHeightActivity;
import com.peldaren.mil.runtime.RunTimeActivity;
import com.peldaren.mil.setting.View.SettingsFragment;
import com.peldaren.mil.social.View.SocialFragment;
import com.peldaren.mil.storage.CommonDb;
import com.peldaren.mil.storage.DatabaseSQLiteOpenHelper;
import com.peldaren.mil.user.IdentityManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the MainContract.View for the presenter and receives item, swipe and close events from
 * the ArcMenu in the drawer.
 */
public class MainActivity extends BaseActivity implements MainContract.View, ArcMenu.ArcMenuClickListener {

	public RadioGroup radioGroupBottomMenus;
	public Toolbar toolbar;
	public TextView title;
	public TextView titleHome;
	ImageView share;

	private ImageView menu;
	private ImageView notification;
	ImageView search;
	ImageView imgNotification;
	public TextView tv_badgeNotifications;
	
	RadioButton radioHome;
	RadioButton radioVideos;
	RadioButton radioSocial;
	RadioButton radioNews;
	RadioButton radioPhotos;
	
	private DatabaseSQLiteOpenHelper dbHelper;
	 
	MainContract.Presenter presenter;
	
	/**
	 * Record id of a video named by a push payload; it is empty unless the screen was launched
	 * from a push, and navigateToVideos opens that video only when it is non-empty.
	 */
	String video_ID = "";
	/**
	 * Page index read from the push payload and passed to VideosFragment on a push launch; 0 when
	 * the key is absent.
	 */
	int pageID = 0;
	
	public static final int MULTIPLE_PERMISSIONS = 10;
	String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

	private DrawerLayout drawerLayout;
	ArcMenu arcMenu;
	
	BottomNavigationView bottomNavigationView;
	
	/**
	 * parseJSON replaces this list with a new one rather than clearing it; the resource grid click
	 * listener reads the field at click time, so positions index the list most recently bound to
	 * the grid.
	 */
	ArrayList<Resources> resourcesList = new ArrayList<>();
	ArrayList<Pft> pftList = new ArrayList<>();
	/**
	 * One grid is shared by the resource links and the fitness tools: whichever of parseJSON or
	 * preparePft ran last owns its adapter and background, and its click listener is whichever of
	 * prepareResources or preparePft set it last.
	 */
	GridView gridView;
	
	View layoutResources;
	View layoutPft;
	private TextView txtHelpline;
	/**
	 * Set from the launching intent; it drives push handling in onCreate, the video deep link in
	 * navigateToVideos and the relaunch in onBackPressed, which resets it.
	 */
	boolean fromPush = false;
	/**
	 * When true, navigateToHome reopens the drawer on the fitness grid; dismissing the resource
	 * panel clears it.
	 */
	boolean fromFitness = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// getBooleanExtra returns false when no extras are present, so a plain launch leaves
		// fromPush false.
		fromPush = getIntent().getBooleanExtra("fromPush", false);
		if(getIntent().getExtras() != null  ){
			fromFitness = getIntent().getBooleanExtra("fromFitness", false);

		}
		// Marks isFirstRun true on every creation; in the code shown, only fn_PushManager sets it
		// back to false.
		SharedPreferences sp = getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE);
		sp.edit().putBoolean("isFirstRun", true).commit();

		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
			try {
				Method m = StrictMode.class.getMethod("disableDeathOfFileUriExposure");
				m.invoke(null);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		// init must run first because the presenter, the listeners below and the navigate methods
		// all use the views it binds.
		init();
		presenter = new MainPresenter(this);
		if(fromPush) {
			Bundle extr = getIntent().getExtras();
			
			video_ID = extr.getString("VIDEO_RECORD_ID", "");
			pageID = extr.getInt("PAGEID", 0);

			// The full push extras bundle is handed to the presenter before presenter.start runs.
			presenter.fromPush(extr);
			
					// Marks the notification whose id is stored under Config.OBJECTID as read; any
					// database error is printed and ignored.
					if (fromPush) {
						try {
							dbHelper = new DatabaseSQLiteOpenHelper(this);
							dbHelper.updateNotificationRead(MainActivity.this, extr.getString(Config.OBJECTID));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
		}
		presenter.start();
		bottomNavigationView.setOnNavigationItemSelectedListener(navigationItemSelectedListener);
		// Opening the drawer also plays the arc menu's top-to-bottom animation and hides the
		// resource panel, so the drawer opens on the menu rather than on a grid left from an
		// earlier visit.
		menu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(Gravity.START);
				arcMenu.loadViewsTopToBottom();
				layoutResources.setVisibility(View.GONE);
				layoutPft.setVisibility(View.GONE);
			}
		});
		
		txtHelpline.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Tapping the helpline text dials the fixed number through Config.dialNumber.
				Config.dialNumber(MainActivity.this, "8002738255");
				
			}
		});
		
	}

	/**
	 * Plays the arc menu's closing animation, then closes the drawer 500 ms later so the animation
	 * stays visible. onMenuItemClicked waits 1200 ms before navigating, which places the screen
	 * change after this close has run.
	 */
	public void closeDrawer() {
		arcMenu.closeMenuBottomToTop();
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				drawerLayout.closeDrawers();
			}
		}, 500);
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	
	/**
	 * Fills the grid with resource entries. Tapping an entry with a web URL opens WebViewActivity
	 * with the header "Resources"; entries whose getWebUrl() is null, such as items parsed without
	 * a webUrl key, do nothing on tap.
	 */
	private void prepareResources() {
				
		fetchResources();

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if(resourcesList.get(position).getWebUrl() != null)
				{
				Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("URL", resourcesList.get(position).getWebUrl());
				bundle.putString("HEADER", "Resources");
				intent.putExtras(bundle);
				startActivity(intent);
				}

			}
		});
	}
	
	public void fetchResources() {

		try {
			// The bundled asset is parsed first so the grid has content at once; the server or
			// cache result below then rebuilds the list when it arrives.
			parseJSON(new JSONArray(loadJSONFromAsset()));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// When online, the server response replaces the list and refreshes the cache. When
		// offline, the last cached response is used, and if nothing was cached the asset data
		// stays.
		if(Config.isNetworkConnected(this))
		fetchResourcesFromServer();
		else
		fetchResourcesFromDB();

	}

	private void fetchResourcesFromDB() {
		// Reads the JSON that fetchResourcesFromServer cached under CommonDb.RESOURCES_JSON; null
		// means nothing has been cached yet.
		String response = new DatabaseSQLiteOpenHelper(this).fetchJson(CommonDb.RESOURCES_JSON);
		if(response != null)
		{
			try {
				parseJSON(new JSONArray(response));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Reads the whole updated_resources.txt asset as UTF-8 text, sizing the buffer from
	 * available(); returns null if the asset cannot be opened or read.
	 */
	public String loadJSONFromAsset() {
		String json = null;
		try {

			InputStream is = getAssets().open("updated_resources.txt");

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			json = new String(buffer, "UTF-8");


		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;

	}
	
	/**
	 * Rebuilds resourcesList and the helpline text from a JSON array of resource objects and binds
	 * a new ResourcesAdapter. For example, an array of two items gives 3 blanks, the two items at
	 * positions 3 and 4, then 3 more blanks, for 8 entries. An element that getJSONObject cannot
	 * read is skipped.
	 */
	private void parseJSON(JSONArray dataArray) {
		// Collects "number     name" pairs for the helpline text, joined by "  ||  ". Items A with
		// number 1 and B with number 2 give "1     A  ||  2     B".
		StringBuilder sb = new StringBuilder();
		 resourcesList = new ArrayList<Resources>();
		// Blank entries pad the grid before and after the real items
		for (int i = 0; i < 3; i++) {
			resourcesList.add(new Resources());
			
		}
	
		
		Log.v("Response Resources = ", dataArray.toString());
		for (int i = 0; i < dataArray.length(); i++) {
			try {
				JSONObject jo_item = dataArray.getJSONObject(i);
				
				Resources resource = new Resources();
				resource.setId(jo_item.optString("id"));
				resource.setName(jo_item.optString("name"));
				resource.setShortName(jo_item.optString("shortName"));
				resource.setIconURL(jo_item.optString("iconUrl"));
				// The null fallback keeps getWebUrl() null when the key is missing, and the grid
				// click listener relies on that to ignore the entry.
				resource.setWebUrl(jo_item.optString("webUrl", null));
				resource.setIS_Number(jo_item.optString("isnumber"));
				resource.setNumber(jo_item.optString("number"));
				resource.setRank(jo_item.optString("rank"));

				// optString turns a JSON null into the text "null", so that text, an empty string
				// and null are all kept out of the helpline.
				if(resource.getNumber() != null && resource.getNumber().length() > 0 &&  !resource.getNumber().equalsIgnoreCase("null")) {
					if(sb.length() > 0)
						sb.append("  ||  ");
					sb.append(resource.getNumber()+"     "+resource.getName());
				}

				resourcesList.add(resource);
			} catch (JSONException e) {
				e.printStackTrace();

			}
		}

	for (int i = 0; i < 3; i++) {
		resourcesList.add(new Resources());
		
	}
	 txtHelpline.requestFocus();
	 txtHelpline.setText(sb.toString());

	gridView.setBackgroundResource(R.drawable.drawable_view);
	gridView.setAdapter(new ResourcesAdapter(resourcesList, this));

	// Selects position 6. The three leading blanks fill positions 0 to 2, so this is the fourth
	// real item when there are at least four.
	gridView.setSelection(6);
	
	}
	
	/**
	 * Fetches the resource list on Volley's shared request queue. On success the grid is rebuilt
	 * and the raw array is cached in SQLite for offline use. Errors are only logged, so the asset
	 * or earlier data stays on screen.
	 */
	private void fetchResourcesFromServer() {
		
		String url = "https://content.example/CMS/JSON/resourceAPI_V2.json";

		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
				Request.Method.GET, url, null, new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray dataArray) {
						Log.v("Response = ", dataArray.toString());
						parseJSON(dataArray);

						new DatabaseSQLiteOpenHelper(MainActivity.this).insertJson(dataArray.toString(), CommonDb.RESOURCES_JSON);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.v("Response", error.toString());
					}
				});

		ArmyApplication.getInstance().addToRequestQueue(jsonArrayRequest);
	}
	
	
	/**
	 * Shows the seven fitness tools in the shared grid and replaces its click listener. Grid
	 * positions 0 to 6 follow the order of the adds below, so reordering the adds means changing
	 * the switch cases as well.
	 */
	private void preparePft() {
		
		pftList = new ArrayList<Pft>();
		pftList.add(new Pft("APFT Calculator", R.drawable.pft_calculator_icon, ""));
		pftList.add(new Pft("Metronome", R.drawable.metronome_icon, ""));
		pftList.add(new Pft("Run Time", R.drawable.timer, ""));
		pftList.add(new Pft("Body Height-Weight Data", R.drawable.height_composition_icon, ""));
		pftList.add(new Pft("Body Fat Percentage", R.drawable.fat_composition_icon, ""));
		pftList.add(new Pft("APFT Info", R.drawable.info, ""));
		pftList.add(new Pft("ACFT Info", R.drawable.info, ""));
		gridView.setBackgroundResource(R.color.black);
		gridView.setAdapter(new PftAdapter(pftList, this));
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent = new Intent();
				Bundle extras = new Bundle();
				extras.putBoolean("fromFitness", true);

				// Position 0 also reports an analytics tap before opening the calculator; position
				// 6 opens WebViewActivity with the fromFitness extra set.
				switch (position) {
				case 0:
					try {
						Config.initializeGoogleAnalytics(MainActivity.this, Config.getScreenName(102), "Tap", "APFT Screen");
					} catch (Exception e) {
						e.printStackTrace();
					}

					intent = new Intent(MainActivity.this, APFTActivity.class);
					
					break;
					
				case 1:
					intent = new Intent(MainActivity.this, MetronomeActivity.class);
					
					break;
					
				case 2:
					intent = new Intent(MainActivity.this, RunTimeActivity.class);
					
					break;

				case 3:
					intent = new Intent(MainActivity.this, BodyHeightActivity.class);
					
					break;

				case 4:
					intent = new Intent(MainActivity.this, BodyFatCalculatorActivity.class);
					
					break;
				
				case 5:
					intent = new Intent(MainActivity.this, APFTInfoActivity.class);
					
					break;
				case 6:
					intent = new Intent(MainActivity.this, WebViewActivity.class);
					intent.putExtra("URL", "https://www.army.mil/acft");
					intent.putExtra("fromFitness", true);
					break;

				default:
					break;
				}
				
				// Each tap starts the tool and finishes this activity; the delayed drawer close
				// posted by closeDrawer still runs afterwards.
				startActivity(intent);
				finish();
				closeDrawer();
			}
		});
		
	}
	
	/**
	 * Maps positions 1 to 5 to the Home, News, Photos, Video and Social tabs. Any other position,
	 * such as drawer items 6, 7, 8, 10 and 11, clears the group so no tab looks selected.
	 */
	@Override
	public void selectBottomMenuRadio(int position)
	{
		switch (position) {
		case 1:
			((RadioButton) radioGroupBottomMenus.findViewById(R.id.bottomMenuHome)).setChecked(true);
			break;
		case 2:
			((RadioButton) radioGroupBottomMenus.findViewById(R.id.bottomMenuNews)).setChecked(true);
			break;
		case 3:
			((RadioButton) radioGroupBottomMenus.findViewById(R.id.bottomMenuPhotos)).setChecked(true);
			break;
		case 4:
			((RadioButton) radioGroupBottomMenus.findViewById(R.id.bottomMenuVideo)).setChecked(true);
			break;
		case 5:
			((RadioButton) radioGroupBottomMenus.findViewById(R.id.bottomMenuSocial)).setChecked(true);
			break;

		default:
			radioGroupBottomMenus.clearCheck();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Binds views and wires the notification icon, the resource back button, the arc menu and the
	 * radio group. The drawer is locked closed, so it cannot be swiped open and opens only through
	 * the menu icon's openDrawer call.
	 */
	public void init() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}
		share = (ImageView) findViewById(R.id.imgShare);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
	
		title = (TextView) findViewById(R.id.title);
		menu = (ImageView) findViewById(R.id.menu);
		tv_badgeNotifications = (TextView) findViewById(R.id.tv_badgeNotifications);
		notification = (ImageView) findViewById(R.id.img_notification);
		imgNotification = (ImageView) findViewById(R.id.img_notification);
		search = (ImageView) findViewById(R.id.search);
		radioHome = (RadioButton) findViewById(R.id.bottomMenuHome);
		radioVideos = (RadioButton) findViewById(R.id.bottomMenuVideo);
		radioSocial = (RadioButton) findViewById(R.id.bottomMenuSocial);
		radioNews = (RadioButton) findViewById(R.id.bottomMenuNews);
		radioPhotos = (RadioButton) findViewById(R.id.bottomMenuPhotos);
		txtHelpline = (TextView) findViewById(R.id.txtHelpline);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
		
		layoutResources = findViewById(R.id.layoutResources);
		layoutPft = findViewById(R.id.layoutResources);
		radioGroupBottomMenus= (RadioGroup) findViewById(R.id.radioGroupBottomMenus);
		gridView = (GridView) layoutResources.findViewById(R.id.gridView);
		// Opening notifications clears the tab selection, finishes this activity and then closes
		// the drawer.
		imgNotification.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				radioGroupBottomMenus.clearCheck();
				Intent intent = new Intent(MainActivity.this, NotificationsActivity.class);
				startActivity(intent);
				finish();
			closeDrawer();
			}
		});
		
		arcMenu = (ArcMenu)findViewById(R.id.arcMenu);
		// The back arrow fades the resource panel to alpha 0 over 500 ms and hides it only when
		// the fade ends. onMenuItemClicked fades it back to alpha 1 when reopening it, because the
		// fade leaves the panel transparent.
		findViewById(R.id.resourceBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				fromFitness = false;
				layoutResources.animate().alpha(0f).setDuration(500).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						layoutResources.setVisibility(View.GONE);
					}
				});
				
				
			}
		});
		
		arcMenu.setOnNavigationItemClickListener(this);
		
		leftMenu = (FrameLayout) findViewById(R.id.leftMenu);

		// clearCheck fires this listener with no button checked; the check below keeps that from
		// reaching the presenter, so only a real tab selection navigates.
		radioGroupBottomMenus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, final int checkedId) {

				if (radioHome.isChecked() || radioNews.isChecked() || radioPhotos.isChecked() || radioSocial.isChecked() || radioVideos.isChecked()) {
					presenter.onBottomNavigationSelected(checkedId);
				}


			}
		});

		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

	}
	
	/**
	 * Back closes one layer at a time, first the resource panel and then the drawer. Only when
	 * both are closed does a push launch restart a fresh MainActivity ahead of the default back
	 * behaviour.
	 */
	@Override
	public void onBackPressed() {

		if(layoutResources.getVisibility() == View.VISIBLE)
		{
			fromFitness = false;
			layoutResources.setVisibility(View.GONE);
			return;
		}
		if(drawerLayout.isDrawerOpen(Gravity.START))
		{
			closeDrawer();
			return;
		}
		if(fromPush)
		{
			startActivity(new Intent(this, MainActivity.class));
			fromPush = false;
			finish();
		}
		super.onBackPressed();
	}

	@Override
	public void setupToolbar() {
		
		setSupportActionBar(toolbar);
	
	}

	private void showFilterIcons(boolean option) {
	}

	/**
	 * Always shows HomeFragment; when fromFitness is set it also opens the drawer on the fitness
	 * grid.
	 */
	@Override
	public void navigateToHome() {
		if(fromFitness){
			drawerLayout.openDrawer(Gravity.START);
			arcMenu.loadViewsTopToBottom();
			layoutResources.setVisibility(View.VISIBLE);
			preparePft();
		}
		showNotificationIcon(true);
		showFilterIcons(false);
		radioHome.setChecked(true);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new HomeFragment()).commit();

	}

	private void showNotificationIcon(boolean show){
		imgNotification.setVisibility(show? View.VISIBLE: View.GONE);
	}

	/**
	 * Chooses the VideosFragment arguments from push state. A push with VIDEO_RECORD_ID "v1" and
	 * PAGEID 2 gives fromPush true, VIDEO_ID "v1" and PAGEID 2. A push without a video id gives
	 * fromPush false and PAGEID only. A normal launch passes no arguments.
	 */
	@Override
	public void navigateToVideos() {
		showNotificationIcon(false);
		showFilterIcons(true);
		radioVideos.setChecked(true);
		if(!video_ID.equals("") && fromPush){
			VideosFragment video = new VideosFragment();
			Bundle b = new Bundle();
			b.putBoolean("fromPush", true);
			b.putString("VIDEO_ID", video_ID);
			b.putInt("PAGEID", pageID);
			video.setArguments(b);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, video).commit();
			
		} else if(video_ID.equals("") && fromPush){
			VideosFragment video = new VideosFragment();
			Bundle b = new Bundle();
			b.putBoolean("fromPush", false);
			b.putInt("PAGEID", pageID);
			video.setArguments(b);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.container, video).commit();
		} else
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new VideosFragment()).commit();
	}

	@Override
	public void navigateToPhotos() {

		try {
			
			Config.initializeGoogleAnalytics(this,Config.getScreenName(3), "Tap",  "Photos Fragment");

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		showNotificationIcon(false);
		showFilterIcons(true);
		radioPhotos.setChecked(true);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new PhotosFragment()).commit();
	}

	@Override
	public void navigateToNews() {
		try {
			
			Config.initializeGoogleAnalytics(this,Config.getScreenName(2),"Tap",  "News Fragment");

		} catch (Exception e) {
			e.printStackTrace();
		}

		showNotificationIcon(false);

		showFilterIcons(true);
		radioNews.setChecked(true);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new NewsFragment()).commit();
	}

	@Override
	public void navigateToSocial() {

		try {
			
			Config.initializeGoogleAnalytics(this,Config.getScreenName(6), "Tap",  "Socail Fragment");

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		showNotificationIcon(false);
		
		showFilterIcons(false);
		
		radioSocial.setChecked(true);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, new SocialFragment())
				.commit();
	}
	/**
	 * Replaces the container with a SocialFragment built for pageId, passing true as the second
	 * argument, hides the notification icon and checks the Social tab.
	 */
	@Override
	public void navigateToSocial(int pageId,boolean refresh) {
		
		showNotificationIcon(false);
		showFilterIcons(false);
		radioSocial.setChecked(true);
		radioHome.setChecked(false);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, SocialFragment.newInstance(pageId, true))
				.commit();
	}
	/**
	 * Opens the Stand To page in WebViewActivity and finishes this activity, so going back from
	 * that page does not return here.
	 */
	public void navigateToStandTo() {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("URL", "https://www.army.mil/standto");
		startActivity(intent);
		finish();
	}
	/**
	 * Opens the soldier resources page in WebViewActivity and finishes this activity, as
	 * navigateToStandTo does.
	 */
	public void navigateToResources() {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("URL", "https://www.army.mil/soldierresources");
		startActivity(intent);
		finish();
	}

	@Override
	public void navigateToAnnouncements() {
		try {
			
			Config.initializeGoogleAnalytics(this,Config.getScreenName(6), "Tap",  "Announcement Fragment");

		} catch (Exception e) {
			e.printStackTrace();
		}
		radioHome.setChecked(false);
		showNotificationIcon(false);

		showFilterIcons(true);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, new AnnouncementFragment())
				.commit();
	}

	/**
	 * Sets the toolbar title and ignores an empty string. "Home" also reloads HomeFragment and
	 * checks the Home tab, "SETTINGS" hides the notification icon, and any other title only
	 * changes the text.
	 */
	@Override
	public void setTitle(String title) {
		if(title.length() > 0)
		{
			this.title.setText(title);
			if(title.equals("Home")){
				showNotificationIcon(true);

				showFilterIcons(false);
				radioHome.setChecked(true);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.container, new HomeFragment()).commit();
			}else if(title.equals("SETTINGS")){
				showNotificationIcon(false);

			}
		}
	}

	/**
	 * Handles drawer menu taps. Position 9 shows the fitness grid inside the open drawer without
	 * closing it, and position 0 only closes the drawer. Other positions close the drawer and,
	 * 1200 ms later, update the tabs and open their screen. For example, position 11 clears the
	 * tab group, sets the title to SETTINGS and loads SettingsFragment.
	 */
	@Override
	public void onMenuItemClicked(final int position, String icon) {
		
		if(position == 9)
		{
			layoutResources.setVisibility(View.VISIBLE);
			// Clearing the listener stops the back arrow's fade-out listener, which hides the
			// panel when its animation ends, from running after this fade-in.
			layoutResources.animate().alpha(1f).setDuration(500).setListener(null);

			preparePft();
			return;
		}
		
		closeDrawer();
		if(position == 0)
			return;
		
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				selectBottomMenuRadio(position);
				
				switch (position) {

				case 6:
					
					setTitle("ANNOUNCEMENTS");
					navigateToAnnouncements();
					
					break;

				case 7:
					
					setTitle("STAND TO");
					navigateToStandTo();
					
					break;
					
				case 8:
					
					setTitle("RESOURCES");
					navigateToResources();
					
					break;
					
				case 10:
					
					setTitle("FAVORITES");
					radioGroupBottomMenus.setSelected(false);
					navigateToFavourites();
					
					break;
					
				case 11:
					
					setTitle("SETTINGS");
					navigateToSettings();
					
					break;

				default:
					break;
				}
				
			}
		}, 1200);

		
	}

	/**
	 * Follows an arc menu swipe by moving the bottom edge of the left menu frame to the given
	 * offset.
	 */
	@Override
	public void onSwipe(int offset) {
		
		
		leftMenu.setBottom(offset);
		
	}

	@Override
	public void onClose() {
		
		closeDrawer();
		
	}
	
/**
 * Sends the tapped item id to the presenter; returning true marks the item as selected in the
 * bottom navigation view.
 */
BottomNavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
		
		@Override
		public boolean onNavigationItemSelected(MenuItem item) {
			presenter.onBottomNavigationSelected(item.getItemId());
		return true;
		}
	};
	
	private void navigateToFavourites() {
		try {
			Config.initializeGoogleAnalytics(this,Config.getScreenName(10), "Tap",  "Favourites Fragment");
		} catch (Exception e) {
			e.printStackTrace();
		}
		showNotificationIcon(false);
		
		showFilterIcons(false);
		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.container, new FavouritesFragment())
		.commit();
	}
	
	private void navigateToSettings() {
		try {
			Config.initializeGoogleAnalytics(this, Config.getScreenName(11), "Tap",  "Settings Fragment");
		} catch (Exception e) {
			e.printStackTrace();
		}
		showFilterIcons(false);
		showNotificationIcon(false);

		getSupportFragmentManager()
		.beginTransaction()
		.replace(R.id.container, new SettingsFragment())
		.commit();
		
	}
	
	/**
	 * Sets up push handling for the given topic list, with unsubscribe passed through. It first
	 * records isFirstRun as false, builds an AWS client configuration with a fixed user agent and
	 * gets credentials through IdentityManager. It then passes these, together with the token
	 * helper, topic list and region, to a new PushManager. gcm.init runs last, after the
	 * PushManager has been given the helper.
	 */
	public void fn_PushManager(boolean unsubscribe, String[] snsTopicARNS) {

		// Record first run has happened.
		SharedPreferences settings = getSharedPreferences(
				"PREFERENCE", Context.MODE_PRIVATE);
		settings.edit().putBoolean("isFirstRun", false).commit();

		// Client configuration carrying the Mobile Hub user agent.
		final ClientConfiguration config = new ClientConfiguration();
		config.setUserAgent("MobileHub <MOBILE_HUB_PROJECT_ID> aws-my-sample-app-android-v0.17");

		IdentityManager identityManager = new IdentityManager(this, config);

		// Instantiate a new GCM Token Helper object
		GCMTokenHelper gcm = new GCMTokenHelper(this, "<GCM_SENDER_ID>");

		// Instantiate a new Push Manager object.
		new PushManager(this, gcm,
				identityManager.getCredentialsProvider(),
				"<SNS_PLATFORM_APPLICATION_ARN>", config,
				snsTopicARNS, Config.AMAZON_SNS_REGION, 0, unsubscribe);

		// Initialize the GCM token helper
		gcm.init();
	}


	FrameLayout leftMenu;

}
