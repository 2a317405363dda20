/*
 * Lets a passenger edit their profile, pick an avatar and country, and send the changes to the
 * server. onCreate fills the form from the launching Intent and a serialized ProfileModel, then
 * starts CountryLoader to read the country list in the background. The country picker and the form
 * share one screen: onCountryClick and showProfileForm switch between them and between
 * the search and save menu items. Saving goes submitProfile, then sendProfileUpdate, which
 * validates the fields and sends an "editProfile" socket request; the reply arrives on the event
 * bus in onEditProfileResponse, which stores the user and closes the screen.
 */
package com.mivitra.taxi.client.feature.profile;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import android.Manifest;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.core.app.QUpMainActivity;
import com.mivitra.taxi.client.core.control.RoundedImageView;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.CountryAdapter;
import unnamed.Country;
import com.facebook.appevents.AppEventsLogger;
import unnamed.JsonRequests;
import unnamed.LocationPermissionHelper;
import unnamed.DatabaseManager;
import unnamed.DeviceDbHelper;
import unnamed.ProfileModel;
import unnamed.Request;
import unnamed.EditProfileResponse;
import unnamed.User;
import net.iharder.Base64;
import unnamed.DateTimeUtils;
import unnamed.EmailValidator;
import unnamed.DialogUtils;

/**
 * Also acts as the listener for the country search box, filtering the country list as the query
 * changes.
 */
public class ProfileEditActivity extends BaseActivity implements SearchView.OnCloseListener,
		SearchView.OnQueryTextListener
{

	/**
	 * -------------------------------------------------------------------------------------------- BIND
	 * VIEWS --------------------------------------------------------------------------------------------
	 */
	@BindView(R.id.tvFullName) TextView tvFullName;

	@BindView(R.id.tvEmailProfile) EditText mEditTextEmail;

	@BindView(R.id.tvCountryProfile) TextView mEditTextCountry;

	@BindView(R.id.tvDOBProfileEdit) TextView mEditTextDOB;

	@BindView(R.id.tvGenderProfile) TextView tvGenderProfile;

	@BindView(R.id.tvStreetProfile) EditText mEditTextStreet;

	@BindView(R.id.tvStateProfile) EditText mEditTextState;

	@BindView(R.id.tvZipcodeProfile) EditText mEditTextZipCode;

	@BindView(R.id.imAvatarProfile) RoundedImageView mAvatarProfile;

	@BindView(R.id.tvFirstName) EditText mEditTextFirstName;

	@BindView(R.id.tvLastName) EditText mEditTextLastName;

	@BindView(R.id.tvTipDefault) EditText mEditTextTip;

	@BindView(R.id.tvCityProfile) EditText mEditTextCity;

	@BindView(R.id.scProfile) ScrollView scProfile;

	@BindView(R.id.llCountryList) LinearLayout llCountryList;

	@BindView(R.id.progressAvatar) View mProgressAvatar;

	@BindView(R.id.listCountryView) ListView listCountryView;

	/**
	 * Filled by ProfileEditActivity$$InjectAdapter.injectMembers, so it is null until injection
	 * has run.
	 */
	@Inject
	ActionBar actionBar;

	/**
	 * ------------------------------------------------------------------------------- MEMBER VARIABLES
	 * ------------------------------------------------------------------------------
	 */
	private final int REQUEST_PERMISSION = 103;

	/**
	 * Intent extra "from"; the value "FROM_SIGNIN" hides the up arrow, fills in the default tip,
	 * and after saving opens the main screen instead of returning a result.
	 */
	private String from;

	ProfileModel profileModel;

	/**
	 * Kept from onCreateOptionsMenu; it stays null until the menu is built, so every use checks it
	 * first.
	 */
	Menu menu;

	/**
	 * Date of birth as the profile sent it, or in "MM/dd/yyyy" once the date dialog sets it; it
	 * seeds the picker's starting date.
	 */
	String dob;

	protected CountryAdapter countryAdapter;

	/**
	 * Every country in file order; replaced by each CountryLoader run and read by
	 * onQueryTextChange.
	 */
	private ArrayList<Country> countries;

	/**
	 * Countries grouped by calling code, because one code can belong to several countries.
	 */
	protected SparseArray<ArrayList<Country>> countriesByCode;

	/**
	 * Set by a tap in the list or by CountryLoader; when the loader finds it already set, it only
	 * works out that country's list index.
	 */
	Country selectedCountry;

	protected PhoneNumberUtil phoneUtil;

	protected AdapterView.OnItemClickListener countryClickListener;

	/**
	 * Permissions asked for in the latest startAvatarSource call, compared against the grant
	 * results in onRequestPermissionsResult.
	 */
	private ArrayList<String> pendingPermissions;

	/**
	 * ------------------------------------------------------------------------------------- INIT
	 * ------------------------------------------------------------------------------------
	 */

	public ProfileEditActivity()
	{
		// Built in the constructor, before any view is bound; the listener only touches views once
		// an item is tapped.
		countriesByCode = new SparseArray<>();
		this.phoneUtil = PhoneNumberUtil.getInstance();
		countryClickListener = new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The list shows countryAdapter's items, so the row at this position is a Country.
				selectedCountry = (Country) listCountryView.getItemAtPosition(position);

				if (selectedCountry != null)
				{
					mEditTextCountry.setText(selectedCountry.getName());
				}

				showProfileForm();
			}
		};
	}

	@OnClick(R.id.tvGenderProfile)
	void onGenderClick()
	{
		// Choosing item 0 or 1 of R.array.gender sets that label; Cancel closes the dialog without
		// a change.
		AlertDialog alertDialog = DialogUtils.getBuilder(this).setItems(R.array.gender, (dialog, which) -> setGender(which)).setPositiveButton(R.string.cancel, (dialog, which) -> dialog.cancel()).create();
		alertDialog.show();
	}

	private void setGender(int which)
	{
		switch (which)
		{
			case 0:
			{
				tvGenderProfile.setText(getResources().getStringArray(R.array.gender)[0]);
				break;
			}
			case 1:
			{
				tvGenderProfile.setText(getResources().getStringArray(R.array.gender)[1]);
				break;
			}
			// Any index besides 0 and 1 clears the gender text.
			default:
				tvGenderProfile.setText("");
		}

	}

	/**
	 * Maps the shown gender label back to its index in R.array.gender: 0 or 1, or -1 when the text
	 * matches neither, such as when it is blank. submitProfile sends this value as the gender.
	 */
	int getSelectedGender()
	{
		if (tvGenderProfile.getText().toString().trim().equals(getResources()
				.getStringArray(R.array.gender)[0]))
		{
			return 0;
		}

		else if (tvGenderProfile.getText().toString().trim().equals(getResources()
				.getStringArray(R.array.gender)[1]))
		{
			return 1;
		}

		else
		{
			return -1;
		}

	}

	/**
	 * Reverse of getSelectedGender: 0 and 1 pick labels from the array; any other value, such as
	 * -1 for unset, gives "".
	 */
	String getGenderName(int gender)
	{
		if (gender == 1 || gender == 0)
		{
			return getResources().getStringArray(R.array.gender)[gender];
		}
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Runs before the form is filled: it hides the phone row and enables every editable field
		// and the avatar.
		enableEditing();

		// get info intent from other
		Intent intent = getIntent();
		if (intent != null)
		{
			from = intent.getStringExtra("from");
			if (intent.getSerializableExtra("profile_model") != null)
			{
				profileModel = (ProfileModel) intent.getSerializableExtra("profile_model");
				if (profileModel != null)
				{
					// gender
					if (!TextUtils.isEmpty(String.valueOf(profileModel.getGender())) && !String
							.valueOf(profileModel.getGender()).equals("-1"))
					{
						tvGenderProfile.setText(getGenderName(profileModel.getGender()));
					}

					// dob
					if (!TextUtils.isEmpty(profileModel.getDob()))
					{
						mEditTextDOB.setText(profileModel.getDob());
						dob = profileModel.getDob();
					}

					if (!TextUtils.isEmpty(profileModel.getAddress().getStreet()))
					{
						mEditTextStreet.setText(profileModel.getAddress().getStreet());
						// Putting the cursor after the text lets typing continue from the end; the
						// other fields below do the same.
						mEditTextStreet.setSelection(mEditTextStreet.getText().length());
					}

					if (!TextUtils.isEmpty(profileModel.getAddress().getCity()))
					{
						mEditTextCity.setText(profileModel.getAddress().getCity());
						mEditTextCity.setSelection(mEditTextCity.getText().length());
					}

					if (!TextUtils.isEmpty(profileModel.getAddress().getState()))
					{
						mEditTextState.setText(profileModel.getAddress().getState());
						mEditTextState.setSelection(mEditTextState.getText().length());
					}

					if (!TextUtils.isEmpty(profileModel.getAddress().getZipcode()))
					{
						mEditTextZipCode.setText(profileModel.getAddress().getZipcode());
						mEditTextZipCode.setSelection(mEditTextZipCode.getText().length());
					}
					if (!TextUtils.isEmpty(profileModel.getAddress().getCountry()))
					{
						mEditTextCountry.setText(profileModel.getAddress().getCountry());
					}
				}

			}

			// Email, names, tip and avatar path come from separate Intent extras, not from
			// profileModel.
			if (!TextUtils.isEmpty(intent.getStringExtra("email")))
			{
				mEditTextEmail.setText(intent.getStringExtra("email"));
				mEditTextEmail.setSelection(mEditTextEmail.getText().length());
			}

			// The tip row shows only when the tip feature is on; otherwise the row is hidden and
			// the tip field stays empty, so the tip is sent as 0.
			if (DatabaseManager.getInstance(this).isTipActive())
			{
				mEditTextTip.setText(intent.getStringExtra("tip"));
				mEditTextTip.setSelection(mEditTextTip.getText().length());
			}
			else
			{
				findById(R.id.llTipDefault).setVisibility(View.GONE);
			}

			// "---" marks a missing name and is shown as an empty field; "--- ---" plays the same
			// role for the full name below.
			if (!TextUtils.isEmpty(intent.getStringExtra("ln")) && intent
					.getStringExtra("ln")
					.equals("---"))
			{
				mEditTextLastName.setText("");
			}
			else
			{
				mEditTextLastName.setText(intent.getStringExtra("ln"));
				mEditTextLastName.setSelection(mEditTextLastName.getText().length());
			}
			if (!TextUtils.isEmpty(intent.getStringExtra("fn")) && intent
					.getStringExtra("fn")
					.equals("---"))
			{
				mEditTextFirstName.setText("");
			}
			else
			{
				mEditTextFirstName.setText(intent.getStringExtra("fn"));
				mEditTextFirstName.setSelection(mEditTextFirstName.getText().length());
			}
			if ("--- ---".equals(intent.getStringExtra("fullN")))
			{
				tvFullName.setText("");
			}
			else
			{
				tvFullName.setText(intent.getStringExtra("fullN"));
			}

			if (!TextUtils.isEmpty(intent.getStringExtra("url")))
			{
				mProgressAvatar.setVisibility(View.VISIBLE);
				// The extra holds a path that is appended to the image base URL from
				// DeviceDbHelper.
				String avatarUrl        = DeviceDbHelper.getInstance(this).getImageUrl()
						+ intent.getStringExtra("url");
				// The spinner is hidden whether the image loads or fails, so it never stays on
				// screen.
				RequestListener listener = new RequestListener<String, Bitmap>()
				{

					@Override
					public boolean onException(Exception e,
					                           String model,
					                           Target<Bitmap> target,
					                           boolean isFirstResource)
					{
						mProgressAvatar.setVisibility(View.GONE);
						return false;
					}

					@Override
					public boolean onResourceReady(Bitmap resource,
					                               String model,
					                               Target<Bitmap> target,
					                               boolean isFromMemory,
					                               boolean isFirstResource)
					{
						mProgressAvatar.setVisibility(View.GONE);
						return false;
					}
				};

				Glide.with(this).load(avatarUrl).asBitmap().listener(listener).into(mAvatarProfile);
			}
			else
			{
				mProgressAvatar.setVisibility(View.GONE);
			}
		}

		// A sign-in launch starts with the stored default tip, e.g. 10 shows as "10%", and asks
		// the user to confirm the profile.
		if ("FROM_SIGNIN".equals(from))
		{
			actionBar.setDisplayHomeAsUpEnabled(false);
			// default tip
			mEditTextTip.setText(String.format(Locale.US, "%d%%", DatabaseManager.getInstance(this).getTip()));
			DialogUtils.showMessage(this, getString(R.string.confirm_edit_profile, getString(R.string.app_name)));
		}
		else
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// The list loads whatever the launch path; onCountryClick starts the load again only if
		// the map is still empty. Loads run one after another, as they fill the same fields.
		new CountryLoader(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

		// Gives the list its adapter and click listener; CountryLoader.applyCountries fills the
		// adapter when loading ends.
		setupCountryList();
	}

	private void setupCountryList()
	{
		countryAdapter = new CountryAdapter(this);
		listCountryView.setOnItemClickListener(countryClickListener);
		listCountryView.setAdapter(countryAdapter);
	}

	// save profile
	@OnClick(R.id.btn_save)
	void onSaveProfile()
	{
		submitProfile();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	private void enableEditing()
	{
		findById(R.id.llPhoneProfile).setVisibility(View.GONE);
		mEditTextEmail.setEnabled(true);
		mEditTextLastName.setEnabled(true);
		mEditTextFirstName.setEnabled(true);
		mEditTextStreet.setEnabled(true);
		mEditTextCity.setEnabled(true);
		mEditTextState.setEnabled(true);
		mEditTextZipCode.setEnabled(true);
		mAvatarProfile.setClickable(true);
		mEditTextTip.setEnabled(true);
	}

	@OnClick(R.id.imAvatarProfile)
	public void onAvatarClick()
	{
		AlertDialog.Builder builder = DialogUtils.getBuilder(this);
		builder.setItems(R.array.edit_avatar, (dialog, which) -> startAvatarSource(which == 0 ? REQUEST_CAMERA: REQUEST_PICK));
		builder.setPositiveButton(R.string.cancel, (dialog, which) -> dialog.cancel());
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * The avatar source (REQUEST_CAMERA or REQUEST_PICK) to resume once permissions are granted;
	 * -1 means none is waiting.
	 */
	private int pendingAction = -1;

	/**
	 * Asks first for any missing camera or storage permission; in that case it stops, and
	 * onRequestPermissionsResult calls it again with the saved source. Once all are granted, it
	 * starts the camera or gallery, using the source value as the request code that
	 * onActivityResult switches on.
	 */
	private void startAvatarSource(int source)
	{
		pendingPermissions = new ArrayList<>();

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
		{
			pendingPermissions.add(Manifest.permission.CAMERA);
		}

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (!pendingPermissions.isEmpty())
		{
			ActivityCompat
				.requestPermissions(this, pendingPermissions.toArray(new String[pendingPermissions.size()]),
				                    REQUEST_PERMISSION);
			pendingAction = source;
			return;
		}

		Intent intent;
		if (source == REQUEST_CAMERA)
		{
			intent = new Intent();
			// create a new file every time we need the camera
			try
			{
				// photoUri is where the camera writes its picture; if creating the file throws,
				// the camera is not started, so no earlier picture is written over.
				photoUri = CropActivity.createNewEmptyFile(this);
			}
			catch (Throwable throwable)
			{
				return;
			}
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		}
		else if (source == REQUEST_PICK)
		{
			intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_PICK);
			// Wraps the pick intent in a system chooser so the user picks which gallery app to
			// use.
			intent = Intent.createChooser(intent, "Select Picture");
		}
		else
		{
			intent = new Intent();
		}

		startActivityForResult(intent, source);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       @NonNull String[] permissions,
	                                       @NonNull int[] grantResults)
	{
		if (requestCode == REQUEST_PERMISSION)
		{
			// The check is against the list asked for in this attempt, not every permission the
			// app uses.
			boolean allPermissionSucceed = LocationPermissionHelper
				.isPermissionGranted(permissions, grantResults, pendingPermissions
					.toArray(new String[pendingPermissions.size()]));

			// When any permission is denied nothing happens and pendingAction keeps its value
			// until the next attempt.
			if (allPermissionSucceed)
			{
				int action = pendingAction;
				pendingAction = -1;
				startAvatarSource(action);
			}
		}
		else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * The menu starts in form mode: search hidden and save visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.action_save_search, menu);

		SearchManager searchManager  = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem      menuItem       = menu.findItem(R.id.actionSearch);
		SearchView    searchView     = (SearchView) MenuItemCompat.getActionView(menuItem);
		ComponentName componentName  = getComponentName();
		SearchableInfo searchableInfo = searchManager.getSearchableInfo(componentName);
		searchView.setSearchableInfo(searchableInfo);
		// Expanding the search view ahead of time means the query box is already open when
		// onCountryClick shows the item.
		searchView.setIconified(false);

		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);

		this.menu = menu;

		MenuItem item = menu.findItem(R.id.actionSearch);
		item.setVisible(false);

		item = menu.findItem(R.id.actionSave);
		item.setVisible(true);

		actionBar.setDisplayHomeAsUpEnabled(false);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every item is consumed because this returns true; items other than save, such as the
		// home/up arrow, only close the country list when it is showing.
		switch (item.getItemId())
		{
			case R.id.actionSave:
				submitProfile();
				break;
			default:
				if (llCountryList.getVisibility() == View.VISIBLE)
				{
					showProfileForm();
				}
				break;
		}

		return true;
	}

	@Override
	public void onBackPressed()
	{
		finish();
	}

	/**
	 * ---------------------------------------------------------------------------------- AVATAR
	 * ----------------------------------------------------------------------------------
	 */

	private final int REQUEST_CAMERA = 3;

	private final int REQUEST_CROP = 4;

	private final int REQUEST_PICK = 5;

	/**
	 * Output location of the camera shot; onActivityResult hands it to CropActivity once the
	 * capture succeeds.
	 */
	private Uri photoUri;

	/**
	 * Base64 PNG of the cropped avatar, sent with every profile update; it stays "" unless a crop
	 * finished in this session.
	 */
	private String encodedAvatar = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop step leaves the current avatar and encodedAvatar
		// unchanged.
		if (resultCode != RESULT_OK)
		{
			return;
		}

		// Camera and gallery results both go through cropCapturedImage, so only the REQUEST_CROP
		// branch sets the avatar.
		switch (requestCode)
		{
			case REQUEST_CAMERA:

				if (photoUri != null)
				{
					cropCapturedImage(photoUri);
				}
				break;

			case REQUEST_CROP:
				if (data != null && data.hasExtra("data"))
				{
					// CropActivity returns the cropped image as a Uri in the "data" extra, not as
					// a bitmap.
					Uri      contentUri = data.getParcelableExtra("data");
					Bitmap   bitmap     = null;
					try
					{
						bitmap = MediaStore.Images.Media
								.getBitmap(getContentResolver(), contentUri);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					if (bitmap != null)
					{
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						// PNG is lossless, so the quality value of 100 has no effect on the
						// result.
						bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
						byte[] bytes = stream.toByteArray();
						encodedAvatar = Base64.encodeBytes(bytes);

						mAvatarProfile.setImageBitmap(bitmap);
					}
				}
				break;

			case REQUEST_PICK:
				if (data != null && data.getData() != null)
				{
					Uri uri = data.getData();
					cropCapturedImage(uri);
				}
				break;
		}
	}

	public void cropCapturedImage(Uri input)
	{
		try
		{
			// Any failure to build or start the crop intent is only logged, and the picked image
			// is dropped.
			Intent intent = CropActivity.callingIntent(this, input);
			startActivityForResult(intent, REQUEST_CROP);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	// leaves the country list and shows the profile form again
	private void showProfileForm()
	{
		if (menu != null)
		{
			// Clearing the query makes the next visit to the list start unfiltered.
			SearchView searchView = (SearchView) MenuItemCompat.getActionView(
					menu.findItem(R.id.actionSearch));
			searchView.setQuery("", false);

			MenuItem item = menu.findItem(R.id.actionSave);
			item.setVisible(true);

			item = menu.findItem(R.id.actionSearch);
			item.setVisible(false);
		}

		actionBar.setTitle(getString(R.string.edit_profile));
		// Form mode has no up arrow, matching the state that onCreateOptionsMenu set.
		actionBar.setDisplayHomeAsUpEnabled(false);

		llCountryList.setVisibility(View.GONE);
		scProfile.setVisibility(View.VISIBLE);
	}

	/**
	 * Switches to list mode: search in place of save, an up arrow that onOptionsItemSelected uses
	 * to come back, and the country title.
	 */
	@OnClick({R.id.tvCountryProfile, R.id.llCountry})
	void onCountryClick()
	{
		if (menu != null)
		{
			MenuItem item = menu.findItem(R.id.actionSearch);
			item.setVisible(true);

			item = menu.findItem(R.id.actionSave);
			item.setVisible(false);
		}

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.your_country));

		llCountryList.setVisibility(View.VISIBLE);
		scProfile.setVisibility(View.GONE);

		// A load is started again only when the earlier one produced no countries.
		if (countriesByCode == null || countriesByCode.size() <= 0)
		{
			new CountryLoader(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query)
	{
		return false;
	}

	@Override
	public boolean onQueryTextChange(final String query)
	{
		try
		{
			// Adapter changes have to happen on the UI thread.
			runOnUiThread(() -> {
				ArrayList<Country> result = new ArrayList<>();

				for (Country country : countries)
				{
					if (country.getName().toUpperCase().contains(query.toUpperCase()))
					{
						result.add(country);
					}
				}

				countryAdapter.clear();
				countryAdapter.addAll(result);
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onClose()
	{
		return false;
	}

	/**
	 * Reads the country list off the UI thread, fills countries and countriesByCode, and chooses a
	 * default country when none is picked. onPostExecute then fills the adapter and scrolls to
	 * that country.
	 */
	class CountryLoader extends AsyncTask<Void, Void, ArrayList<Country>>
	{
		private Context context;
		private boolean countriesLoaded;
		/**
		 * List position to scroll to; -1 when no default country was found.
		 */
		private int selectedIndex = -1;

		CountryLoader(Context context)
		{
			this.context = context;
		}

		@Override
		protected ArrayList<Country> doInBackground(Void... args)
		{
			// 233 is only the starting capacity; the list grows as needed.
			countries = new ArrayList<Country>(233);
			BufferedReader reader = null;
			try
			{
				// Each line of the countries.dat asset becomes one Country; a read error stops the
				// loop and keeps the lines read so far.
				reader = new BufferedReader(new InputStreamReader(context.getApplicationContext().getAssets().open("countries.dat"), "UTF-8"));
				String line;
				int num = 0;
				while ((line = reader.readLine()) != null)
				{
					// num is the line index, which Country.getNum() returns and selectedIndex uses
					// as a list position.
					Country c = new Country(line, num++);
					countries.add(c);

					// Adds the country to the group for its calling code, creating the group the
					// first time that code appears.
					ArrayList<Country> list = countriesByCode.get(c.getCountryCode());
					if (list == null)
					{
						list = new ArrayList<Country>();
						countriesByCode.put(c.getCountryCode(), list);
					}
					list.add(c);
				}
			}
			catch (IOException e)
			{
				// ignore
			}
			finally
			{
				if (reader != null)
				{
					try
					{
						reader.close();
					}
					catch (IOException e)
					{
						// ignore
					}
				}
			}

			countriesLoaded = true;

			if (selectedCountry == null)
			{
				countriesLoaded = false;

				// Detects a region and converts it to a calling code, then picks the country in
				// that code's group whose priority is 0.
				String iso = detectCountryCode(context);
				// libphonenumber returns 0 for a region it does not know, and no group is normally
				// stored under code 0.
				int code = phoneUtil.getCountryCodeForRegion(iso);
				ArrayList<Country> list = countriesByCode.get(code);
				if (list != null)
				{
					for (Country c : list)
					{
						if (c.getPriority() == 0)
						{
							selectedCountry = c;
							selectedIndex = selectedCountry.getNum();
							break;
						}
					}
				}
				else
				{
					// With no group for the code, the default comes from resources; selectedIndex
					// then stays -1.
					selectedCountry = new Country(getString(R.string.country_line), getResources().getInteger(R.integer.country_num));
				}
				return countries;

			}
			else
			{
				selectedIndex = selectedCountry.getNum();
				return countries;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<Country> result)
		{
			applyCountries(result);
		}

		protected void applyCountries(ArrayList<Country> result)
		{
			try
			{
				countryAdapter.clear();
				countryAdapter.addAll(result);

				// Runs after the adapter is refilled, so the scroll position refers to the new
				// rows.
				listCountryView.setSelection(selectedIndex);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gives an upper-case ISO region, trying in order the SIM's own number (only with
	 * READ_PHONE_STATE granted), then the network country, then the device locale.
	 */
	private String detectCountryCode(Context context)
	{
		String 			cc = null;
		TelephonyManager telephonyMgr = null;
		if (context.checkCallingOrSelfPermission(Manifest.permission
			                                         .READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
		{
			telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}

		// Try to find country from phone
		if (telephonyMgr != null)
		{
			String phone = telephonyMgr.getLine1Number();
			if (!TextUtils.isEmpty(phone))
			{
				// a number made only of zeros is not a real one
				boolean fake = phone.matches("^0*$");
				// A number made only of zeros, e.g. "0000", is skipped and the network country is
				// used instead.
				if (!fake)
				{
					cc = regionFromPhone(phone);
				}
			}
		}

		// Try to find country from network
		if (cc == null)
		{
			if (telephonyMgr != null)
			{
				cc = telephonyMgr.getNetworkCountryIso();
			}
			if (TextUtils.isEmpty(cc))
			{
				// Reached when the phone gives no region and network lookup gave null or empty or
				// was unavailable.
				cc = context.getResources().getConfiguration().locale.getCountry();
			}
		}

		return cc != null ? cc.toUpperCase() : null;
	}

	private String regionFromPhone(String phone)
	{
		if (phone == null)
		{
			return null;
		}

		PhoneNumberUtil util = PhoneNumberUtil.getInstance();

		String region;
		try
		{
			// With no default region, libphonenumber only parses numbers in international "+"
			// form; any other input throws, and the method returns null.
			PhoneNumber p = util.parse(phone, null);
			region = util.getRegionCodeForNumber(p);
		}
		catch (NumberParseException e)
		{
			return null;
		}
		return region;
	}

	/**
	 * ------------------------------------------------------------------------------------- DOB
	 * ------------------------------------------------------------------------------------
	 */

	@OnClick({R.id.tvDOBProfileEdit, R.id.llBirthday})
	void onCalendarClick()
	{

		AlertDialog.Builder builder = DialogUtils.getBuilder(this);
		View v      = getLayoutInflater().inflate(R.layout.dialog_date_picker, null, false);
		builder.setView(v);
		builder.setCancelable(false);

		final DatePicker datePicker = v.findViewById(R.id.datePicker);
		// Can not allow the passenger select date in the future.
		datePicker.setMaxDate(new Date().getTime());

		// The picker starts on today's date, or on the stored dob when there is one.
		Calendar calendar = Calendar.getInstance();
		int year  = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day   = calendar.get(Calendar.DAY_OF_MONTH);

		if (!TextUtils.isEmpty(dob))
		{
			calendar.setTime(DateTimeUtils.parseDate(dob));
			year  = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day   = calendar.get(Calendar.DAY_OF_MONTH);
		}

		builder.setNegativeButton(getString(R.string.cancel),
		                          (dialogInterface, i) -> dialogInterface.dismiss());
		// Stores the date as "MM/dd/yyyy" (for example 5 March 1990 gives "03/05/1990") and shows
		// it in the profile display format.
		builder.setPositiveButton(getString(R.string.set), (dialogInterface, i) ->
		{

			calendar.set(datePicker.getYear(), datePicker.getMonth(),
			             datePicker.getDayOfMonth());
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
			dob = format.format(calendar.getTime());
			mEditTextDOB.setText(DateTimeUtils.formatDateProfile(dob));
		});

		AlertDialog dialog = builder.create();
		// The date-change callback only sets a new Calendar, so dob and the field change only when
		// Set is pressed.
		datePicker
			.init(year, month, day, (picker, pickedYear, monthOfYear, dayOfMonth) -> Calendar
				.getInstance().set(pickedYear, monthOfYear, dayOfMonth));
		dialog.show();

	}

	/**
	 * ------------------------------------------------------------------------------------ SEND
	 * DATA ------------------------------------------------------------------------------------
	 */
	private void submitProfile()
	{
		String email = mEditTextEmail.getText().toString().trim();
		String firstName = mEditTextFirstName.getText().toString();
		String lastName = mEditTextLastName.getText().toString();
		String tip = mEditTextTip.getText().toString().trim();
		int gender = getSelectedGender();
		// Sends the text shown in the field, which is the display format, not the dob field.
		String dob = mEditTextDOB.getText().toString();
		String street = mEditTextStreet.getText().toString();
		String city = mEditTextCity.getText().toString();
		String state = mEditTextState.getText().toString();
		String zipCode = mEditTextZipCode.getText().toString();
		String country = mEditTextCountry.getText().toString();
		int realTip;
		// An empty tip or one holding only "%" counts as 0.
		if (TextUtils.isEmpty(tip) || tip.equals("%"))
		{
			realTip = 0;
		}
		else
		{
			// The "%" sign is removed before parsing, so "15%" gives 15.
			realTip = Integer.parseInt(tip.replace("%", ""));
		}

		// The tip is capped at 100, so 150 is sent as 100.
		sendProfileUpdate(email, firstName, lastName, realTip >100?100:realTip, gender, dob, street, city, state, zipCode, country);
	}

	private void sendProfileUpdate(String email,
	                               String firstName,
	                               String lastName,
	                               int tip,
	                               int gender,
	                               String dob,
	                               String street,
	                               String city,
	                               String state,
	                               String zipCode,
	                               String country)
	{
		// Checks run in the order first name, last name, email present, email format; the first to
		// fail shows its toast and nothing is sent.
		if (TextUtils.isEmpty(firstName))
		{
			DialogUtils.showToast(this, R.string.null_first_name, false);
			return;
		}
		else if (TextUtils.isEmpty(lastName))
		{
			DialogUtils.showToast(this, R.string.null_last_name, false);
			return;
		}
		else if (TextUtils.isEmpty(email))
		{
			DialogUtils.showToast(this, R.string.null_email, false);
			return;
		}
		else if (!EmailValidator.validate(email))
		{
			DialogUtils.showToast(this, R.string.invalidate_email, false);
			return;
		}
		// The progress dialog is shown only after validation passes.
		DialogUtils.showProgress(this);

		JSONObject params = JsonRequests.getJSONUpdatePassengerInfo(encodedAvatar, email, firstName,
		                                                            lastName, tip, gender, dob,
		                                                            street, city, state, zipCode,
		                                                            country);
		// The reply comes back on the event bus as an EditProfileResponse and is handled by
		// onEditProfileResponse.
		callSocket(new Request(params, "editProfile"));
	}

	/**
	 * ------------------------------------------------------------------------------------- EVENT BUS
	 * ------------------------------------------------------------------------------------
	 */

	@Subscribe
	public void onEditProfileResponse(EditProfileResponse response)
	{
		if (response.getReturnCode() != 200)
		{
			DialogUtils.showToast(this, R.string.update_profile_fail, false);
		}
		else
		{
			// store the updated passenger info
			User user = response.getResponse();
			// Flags the user as having edited the profile before the record is saved to the local
			// database.
			user.setEditedProfile(true);
			DatabaseManager.getInstance(this).updatePassengerInfo(user);

			// On the first profile edit after sign-in it logs sign-up events; errors there are
			// caught so the move to the main screen still happens.
			if ("FROM_SIGNIN".equals(from))
			{
				try
				{
					Bundle signupBundle = new Bundle();
					signupBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "examplecab_p");
					signupBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "examplecab");
					signupBundle.putString(FirebaseAnalytics.Param.GROUP_ID, "android");
					signupBundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Android Sign-up");
					mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, signupBundle);
					AdWordsConversionReporter.reportWithConversionId(getApplicationContext(),
																	 "YOUR_CONVERSION_ID",
																	 "YOUR_CONVERSION_LABEL", "0.00",
																	 true);
					AppEventsLogger logger = AppEventsLogger.newLogger(this);
					logger.logEvent("Android Sign-up");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				//go to main for the first time login
				startActivityClearTop(QUpMainActivity.class);

			}
			else
			{
				// Returns RESULT_OK along with the launching Intent to the screen that opened this
				// one.
				setResult(RESULT_OK, getIntent());
			}

			//finish edit profile
			finish();
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.profile_edit_activity;
	}

}
