/*
 * Builds the camera settings screen on the platform preference framework. onCreate inflates one of
 * two preference layouts, fills summaries from the default SharedPreferences, and attaches
 * listeners that refresh a summary and log an analytics event when a value changes.
 * Picture-resolution lists come from the sizes each camera reports. loadCameraSizes opens a camera
 * and fills the static size caches and the face-detection flag, while applyCachedSizes rebuilds
 * the same lists from those caches without opening anything. Both hand the size list to
 * selectCandidateSizes, which keeps up to three picks per ratio group. Video-size lists and their
 * defaults depend on stored capability flags and total device memory, and the nested folder picker
 * saves the chosen location when it closes.
 */
package app.preview.listener;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import analytics.Analytics;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.camera.capture.CameraPreviewManager;
import app.audio.PathAppender;
import app.music.BroadcastHelper;
import app.settings.ScreenMetrics;
import app.crypto.DensityUtils;

import com.camera.function.main.feedback.FeedBackMoreActivity;
import com.camera.function.main.ui.CameraApplication;
import com.brarivel.quickvideo.ralvevel.download.activity.New_PrivacyPolicyActivity;
import com.camera.function.main.ui.SettingsActivity;
import com.brarivel.quickvideo.ralvevel.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Instances read collageMode from the fragment arguments, so they must be created with an
 * arguments bundle; the static size caches and face-detection flag outlive any single instance.
 */
public class CameraSettingsFragment extends PreferenceFragment
{
	/**
	 * The picture-resolution lists must be assigned in onCreate before loadCameraSizes or
	 * applyCachedSizes run, because both call methods on them directly.
	 */
	public ListPreference rearResolutionPref;
	public ListPreference frontResolutionPref;
	/**
	 * Time in milliseconds of the last accepted click on the feedback, rate, share or privacy
	 * items. All four share this field, so a click on any of them within 500 ms of the last
	 * accepted one is ignored.
	 */
	public long lastClickTime = 0;
	/**
	 * The video-size lists get their entries from resource arrays chosen in onCreate, not from
	 * camera queries.
	 */
	public ListPreference rearVideoSizePref;
	public ListPreference frontVideoSizePref;
	/**
	 * Picture sizes reported by the rear camera (id 0) and the front camera (any other id). They
	 * are static, so they persist across fragment instances and let onCreate skip opening the
	 * cameras; each stays null until loadCameraSizes stores a list for that camera.
	 */
	public static List<Camera.Size> backCameraSizes = null;
	public static List<Camera.Size> frontCameraSizes = null;
	/**
	 * Each successful loadCameraSizes sets this to whether the opened camera reports at least one
	 * detectable face. onCreate loads the rear camera last, so after a fresh load the flag holds
	 * the rear camera's result when that camera opens. onCreate removes the face-detection option
	 * when the flag is false.
	 */
	public static boolean faceDetectionSupported = false;
	/**
	 * Read from the isCollageMode argument. When true, the resolution summaries show a fixed
	 * message and both resolution lists are disabled.
	 */
	public boolean collageMode = false;

	/** 根据图片、视频尺寸的选项
	 *  loadCameraSizes
	 */
	public final void loadCameraSizes(final int cameraId)
	{
		// Opens the camera with the given id, caches its picture sizes and face-detection support,
		// and releases it. It then fills the matching resolution list with candidate sizes and a
		// selected value. If the camera cannot be opened (null or RuntimeException), the method
		// returns and the list keeps its placeholder entries. The final catch swallows any later
		// exception, including a NumberFormatException from a saved value whose parts are not
		// numbers.
		Camera camera = null;
		try
		{
			camera = Camera.open(cameraId);
			if (camera == null)
				return;
		}
		catch (RuntimeException e)
		{
			return;
		}

		try
		{
			Camera.Parameters parameters = camera.getParameters();

			List<Camera.Size> sizes = parameters.getSupportedPictureSizes();

			// Id 0 fills the rear cache; every other id fills the front cache.
			if (cameraId == 0)
			{
				backCameraSizes = sizes;
			}
			else
				frontCameraSizes = sizes;

			// The flag is reset before the test, so a camera without face detection clears a true
			// value left by an earlier load.
			faceDetectionSupported = false;
			if (parameters.getMaxNumDetectedFaces() > 0)
			{
				faceDetectionSupported = true;
			}

			// The camera is released as soon as its parameters are read; everything after this
			// works from the size list and needs no open camera.
			camera.release();

			// Chooses the ratio for the default size: the screen's width/height if any size lies
			// within 0.05 of it, otherwise 16:9 if present, otherwise 4:3. For a 1080 by 2340
			// screen the ratio is about 0.46, so unless a size that narrow exists the 16:9 test
			// decides, and a list holding only 4:3 sizes ends on 4:3.
			double matchRatio;

			double width = ScreenMetrics.getScreenWidth();
			double height = ScreenMetrics.getScreenHeight();
			double screenRatio = width / height;

			if (hasSizeNearRatio(sizes, screenRatio))
				matchRatio = screenRatio;
			else if (hasSizeNearRatio(sizes, 16.0f / 9.0f))
				matchRatio = 16.0f / 9.0f;
			else
				matchRatio = 4.0f / 3.0f;

			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
			if (cameraId == 0)
			{
				// An empty candidate list keeps the placeholder entries set in onCreate and skips
				// the value and listener setup.
				List<Camera.Size> candidateSizes = selectCandidateSizes(sizes);

				if (candidateSizes == null || candidateSizes.size() == 0)
					return;

				// Labels are the visible entries and "width height" strings are the stored values.
				// Both lists are filled in the same loop, so they stay index-aligned.
				List<String> list_string = new ArrayList<>();
				List<String> list_string_value = new ArrayList<>();
				for (int i = 0; i < candidateSizes.size(); i++)
				{
					Camera.Size size = candidateSizes.get(i);
					list_string.add(formatSizeLabel(size.width, size.height));
					list_string_value.add(size.width + " " + size.height);
				}
				// Copied into arrays because setEntries and setEntryValues take arrays.
				String[] entries = new String[list_string.size()];
				String[] entryValues = new String[list_string_value.size()];
				for (int i = 0; i < list_string.size(); i++)
				{
					entries[i] = list_string.get(i);
				}
				for (int i = 0; i < list_string_value.size(); i++)
				{
					entryValues[i] = list_string_value.get(i);
				}
				rearResolutionPref.setEntries(entries);
				rearResolutionPref.setEntryValues(entryValues);

				// A single-space value means no resolution has been saved yet; only then is a
				// default computed.
				String value = sharedPref.getString("rear_camera_resolution", " ");

				if (value.equals(" "))
				{
					// The rear default is pickBestSize's choice among sizes near matchRatio. It
					// falls back to the first reported size.
					Camera.Size bestSize = chooseSizeForRatio(sizes, matchRatio, false);
					if (bestSize != null)
					{
						value = bestSize.width + " " + bestSize.height;

					}
				}

				// ListPreference.setValue also persists the value, so a computed default is stored
				// under the rear resolution key on first visit.
				rearResolutionPref.setValue(value);
				rearResolutionPref.setKey("rear_camera_resolution");
				// Splitting "4000 3000" gives two parts that are parsed as width and height. Fewer
				// than two parts shows the literal summary "error".
				String[] values = String.valueOf(value).split(" ");
				if(values.length<2){
					rearResolutionPref.setSummary("error");
				}else{
					int widthSel = Integer.valueOf(values[0]);
					int heightSel = Integer.valueOf(values[1]);
					// In collage mode the summary is a fixed message instead of the ratio label.
					if (collageMode)
					{
						rearResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
					}
					else
						rearResolutionPref.setSummary(formatRatioLabel(widthSel, heightSel));
				}

				//set rear picture camera listener
				rearResolutionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					// Runs before the new value is stored. It parses the "width height" value,
					// shows its ratio label and logs the ratio name; returning true lets the
					// preference save the value.
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String[] values = String.valueOf(newValue).split(" ");
						if(values.length<2){
							preference.setSummary("error");
						}else{
							int width = Integer.valueOf(values[0]);
							int height = Integer.valueOf(values[1]);
							preference.setSummary(formatRatioLabel(width, height));
							Analytics.logEvent(getActivity(), "set_click_rearratio_para", CameraPreviewManager.aspectRatioName(width, height));
						}
						return true;
					}
				});
			}
			else
			{
				// The front branch repeats the rear steps with the front keys. For its default it
				// takes the tallest size near matchRatio.
				List<Camera.Size> candidateSizes = selectCandidateSizes(sizes);

				if (candidateSizes == null || candidateSizes.size() == 0)
					return;

				List<String> list_string = new ArrayList<String>();
				List<String> list_string_value = new ArrayList<String>();
				for (int i = 0; i < candidateSizes.size(); i++)
				{
					Camera.Size size = candidateSizes.get(i);
					list_string.add(formatSizeLabel(size.width, size.height));
					list_string_value.add(size.width + " " + size.height);
				}
				String[] entries = new String[list_string.size()];
				String[] entryValues = new String[list_string_value.size()];
				for (int i = 0; i < list_string.size(); i++)
				{
					entries[i] = list_string.get(i);
				}
				for (int i = 0; i < list_string_value.size(); i++)
				{
					entryValues[i] = list_string_value.get(i);
				}
				frontResolutionPref.setEntries(entries);
				frontResolutionPref.setEntryValues(entryValues);

				String value = sharedPref.getString("front_camera_resolution", " ");

				if (value.equals(" "))
				{
					// Front default: isFront true makes chooseSizeForRatio take the size with the
					// largest height.
					Camera.Size bestSize = chooseSizeForRatio(sizes, matchRatio, true);
					if (bestSize != null)
					{
						value = bestSize.width + " " + bestSize.height;
					}
				}

				frontResolutionPref.setValue(value);
				frontResolutionPref.setKey("front_camera_resolution");
				String[] values = String.valueOf(value).split(" ");
				if(values.length<2){
					frontResolutionPref.setSummary("error");
				}else{
					int widthSel = Integer.valueOf(values[0]);
					int heightSel = Integer.valueOf(values[1]);
					if (collageMode)
					{
						frontResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
					}
					else
						frontResolutionPref.setSummary(formatRatioLabel(widthSel, heightSel));
				}
				//set front picture camera listener
				frontResolutionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
				{
					// Same parsing and summary as the rear listener, logged under the front event
					// name.
					@Override
					public boolean onPreferenceChange(Preference preference, Object newValue)
					{
						String[] resolution = String.valueOf(newValue).split(" ");
						if(resolution.length<2){
							preference.setSummary("error");
						}else{
							int width = Integer.valueOf(resolution[0]);
							int height = Integer.valueOf(resolution[1]);
							preference.setSummary(formatRatioLabel(width, height));
							Analytics.logEvent(getActivity(), "set_click_forntratio_para", CameraPreviewManager.aspectRatioName(width, height));
						}

						return true;
					}
				});
			}
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Rebuilds a resolution list from the static size cache instead of opening the camera,
	 * following the same steps as loadCameraSizes. A null cache gives a 4:3 matchRatio and a null
	 * candidate list, so the method returns and the list keeps its placeholder entries. No catch
	 * surrounds this work, so a NumberFormatException from a malformed saved value reaches
	 * onCreate.
	 */
	public final void applyCachedSizes(final int cameraId)
	{
		List<Camera.Size> sourceSizes;
		if (cameraId == 0)
			sourceSizes = backCameraSizes;
		else
			sourceSizes = frontCameraSizes;

		double matchRatio;

		double width = ScreenMetrics.getScreenWidth();
		double height = ScreenMetrics.getScreenHeight();
		double screenRatio = width / height;

		// hasSizeNearRatio treats a null cache as having no match, so the ratio choice here works
		// before the null check below.
		if (hasSizeNearRatio(sourceSizes, screenRatio))
			matchRatio = screenRatio;
		else if (hasSizeNearRatio(sourceSizes, 16.0f / 9.0f))
			matchRatio = 16.0f / 9.0f;
		else
			matchRatio = 4.0f / 3.0f;

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		if (cameraId == 0)
		{
			// Null or empty caches return here, before any preference is touched.
			List<Camera.Size> candidateSizes = selectCandidateSizes(sourceSizes);

			if (candidateSizes == null || candidateSizes.size() == 0)
				return;

			List<String> list_string = new ArrayList<String>();
			List<String> list_string_value = new ArrayList<String>();
			for (int i = 0; i < candidateSizes.size(); i++)
			{
				Camera.Size size = candidateSizes.get(i);
				list_string.add(formatSizeLabel(size.width, size.height));
				list_string_value.add(size.width + " " + size.height);
			}
			String[] entries = new String[list_string.size()];
			String[] entryValues = new String[list_string_value.size()];
			for (int i = 0; i < list_string.size(); i++)
			{
				entries[i] = list_string.get(i);
			}
			for (int i = 0; i < list_string_value.size(); i++)
			{
				entryValues[i] = list_string_value.get(i);
			}
			rearResolutionPref.setEntries(entries);
			rearResolutionPref.setEntryValues(entryValues);

			String value = sharedPref.getString("rear_camera_resolution", " ");

			if (value.equals(" "))
			{
				// Rear default from pickBestSize, as in loadCameraSizes.
				Camera.Size bestSize = chooseSizeForRatio(sourceSizes, matchRatio, false);
				if (bestSize != null)
				{
					value = bestSize.width + " " + bestSize.height;
				}
			}

			rearResolutionPref.setValue(value);
			rearResolutionPref.setKey("rear_camera_resolution");
			String[] values = String.valueOf(value).split(" ");
			if(values.length<2){
				rearResolutionPref.setSummary("error");
			}else{
				int widthSel = Integer.valueOf(values[0]);
				int heightSel = Integer.valueOf(values[1]);
				if (collageMode)
				{
					rearResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
				}
				else
					rearResolutionPref.setSummary(formatRatioLabel(widthSel, heightSel));
			}


			//set rear picture camera listener
			rearResolutionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				// Setting a listener replaces any listener installed earlier on the same
				// preference.
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String[] resolution = String.valueOf(newValue).split(" ");
					if(resolution.length<2){
						preference.setSummary("error");
					}else{
						int width = Integer.valueOf(resolution[0]);
						int height = Integer.valueOf(resolution[1]);
						preference.setSummary(formatRatioLabel(width, height));
						Analytics.logEvent(getActivity(), "set_click_rearratio_para", CameraPreviewManager.aspectRatioName(width, height));
					}
					return true;
				}
			});

		}
		else
		{
			List<Camera.Size> candidateSizes = selectCandidateSizes(sourceSizes);

			if (candidateSizes == null || candidateSizes.size() == 0)
				return;

			List<String> list_string = new ArrayList<String>();
			List<String> list_string_value = new ArrayList<String>();
			for (int i = 0; i < candidateSizes.size(); i++)
			{
				Camera.Size size = candidateSizes.get(i);
				list_string.add(formatSizeLabel(size.width, size.height));
				list_string_value.add(size.width + " " + size.height);
			}
			String[] entries = new String[list_string.size()];
			String[] entryValues = new String[list_string_value.size()];
			for (int i = 0; i < list_string.size(); i++)
			{
				entries[i] = list_string.get(i);
			}
			for (int i = 0; i < list_string_value.size(); i++)
			{
				entryValues[i] = list_string_value.get(i);
			}
			frontResolutionPref.setEntries(entries);
			frontResolutionPref.setEntryValues(entryValues);

			String value = sharedPref.getString("front_camera_resolution", " ");

			if (value.equals(" "))
			{
				// Front default: the tallest size near matchRatio.
				Camera.Size bestSize = chooseSizeForRatio(sourceSizes, matchRatio, true);
				if (bestSize != null)
				{
					value = bestSize.width + " " + bestSize.height;
				}
			}

			frontResolutionPref.setValue(value);
			frontResolutionPref.setKey("front_camera_resolution");
			String[] resolution = String.valueOf(value).split(" ");
			if(resolution.length<2){
				frontResolutionPref.setSummary("error");
			}else{
				int widthSel = Integer.valueOf(resolution[0]);
				int heightSel = Integer.valueOf(resolution[1]);
				if (collageMode)
				{
					frontResolutionPref.setSummary(getResources().getString(R.string.keep_3x4_in_collage_mode));
				}
				else
				frontResolutionPref.setSummary(formatRatioLabel(widthSel, heightSel));
			}

			//set front picture camera listener
			frontResolutionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				// Same front listener as in loadCameraSizes: it updates the summary, logs the
				// ratio name and accepts the change.
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String[] resolution = String.valueOf(newValue).split(" ");
					if(resolution.length<2){
						preference.setSummary("error");
					}else{
						int width = Integer.valueOf(resolution[0]);
						int height = Integer.valueOf(resolution[1]);
						preference.setSummary(formatRatioLabel(width, height));
						Analytics.logEvent(getActivity(), "set_click_forntratio_para", CameraPreviewManager.aspectRatioName(width,height));
					}
					return true;
				}
			});
		}
	}

	/**
	 * Clears the is_select_4k_record_item flag. When CameraApplication.totalMemoryMb is 2048 or
	 * less it also shows a short warning toast: 2048 MB warns, 3072 MB stays silent. The 4K video
	 * listener calls this on a UHD pick and then sets the flag back to true, so the order of the
	 * two writes decides the final state.
	 */
	public void showFourKRecordWarning()
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

		sharedPref.edit().putBoolean("is_select_4k_record_item", false).apply();

		if (CameraApplication.totalMemoryMb <= 2048 )
		{
			// Any failure to build or show the toast is ignored.
			try
			{
				Toast.makeText(getActivity(), getResources().getString(R.string.might_fail_record_video),
					Toast.LENGTH_SHORT).show();
			}
			catch (Exception e)
			{

			}
		}
	}

	/**
	 * Picks a default picture size. It keeps sizes whose width/height is strictly within 0.05 of
	 * matchRatio, then takes the tallest for the front camera or pickBestSize's choice for the
	 * rear. With no match it returns the first reported size, so sizes must be non-empty; callers
	 * reach this only after selectCandidateSizes found at least one candidate.
	 */
	public Camera.Size chooseSizeForRatio(List<Camera.Size> sizes, double matchRatio, boolean isFront)
	{
		List<Camera.Size> ratioSizes = new ArrayList<>();
		for (Camera.Size size : sizes)
		{
			// For example, 4000x3000 gives 1.333, within 0.05 of 4:3 (1.3333) but 0.44 away from
			// 16:9 (1.7778).
			double ratio = (double) size.width / (double) size.height;
			if (Math.abs(ratio - matchRatio) < 0.05)
				ratioSizes.add(size);
		}

		Camera.Size bestSize = null;

		if (isFront)
			bestSize = largestHeightSize(ratioSizes);
		else
			bestSize = pickBestSize(ratioSizes);

		if (bestSize != null)
			return bestSize;
		else
			return sizes.get(0);
	}

	/** Label for a picture size: ratio, dimensions and megapixels. */
	public String formatSizeLabel(int width, int height)
	{
		// Any ratio name other than 4:3 or 1:1 adds ", full screen" after the dimensions. If the
		// name for 4000x3000 is "4:3", the prefix is "4:3  (4000 x 3000".
		String ratio = CameraPreviewManager.aspectRatioName(width, height);
		String prefix = !ratio.equals("4:3") && !ratio.equals("1:1")
			? ratio + "  (" + width + " x " + height + ", full screen"
			: ratio + "  (" + width + " x " + height;
		// PathAppender.builderOf receives the prefix and a comma separator. The megapixel text and
		// closing parenthesis are appended to the builder it returns.
		StringBuilder label = PathAppender.builderOf(prefix, ", ");
		// Megapixels are width*height/1,000,000. 4000x3000 gives exactly 12.0 and prints "12MP".
		// 4032x3024 gives 12.192768 and prints "12.19MP", where the default locale may use a comma
		// as the decimal mark.
		float megapixels = width * height / 1E06F;
		int wholeMegapixels = (int) megapixels;
		String megapixelText = new StringBuilder().append(megapixels == wholeMegapixels ? Integer.toString(wholeMegapixels)
			: String.format(Locale.getDefault(), "%.2f", Float.valueOf(megapixels))).append("MP").toString();
		return label.append(megapixelText).append(")").toString();
	}

	public Camera.Size largestHeightSize(List<Camera.Size> sizes)
	{
		// Returns null for an empty list. Otherwise it returns the first size with the greatest
		// height; the strict comparison keeps the earlier entry on ties.
		if (sizes.size() == 0)
			return null;

		Camera.Size best = sizes.get(0);
		for (int i = 1; i < sizes.size(); i++)
		{
			if (sizes.get(i).height > best.height)
				best = sizes.get(i);
		}
		return best;
	}

	public String formatRatioLabel(int width, int height)
	{
		// Summary text is the ratio name, two spaces, then the dimensions in parentheses, such as
		// "(4000 x 3000)".
		return CameraPreviewManager.aspectRatioName(width, height) + "  (" + width + " x " + height + ")";
	}

	public Camera.Size pickClosestHeightSize(List<Camera.Size> sizes)
	{
		// Starts from the first size whatever its height. It switches only to a later size that is
		// both closer to the screen height and at least as tall, so the result is shorter than the
		// screen only when it is the first entry. With screen height 2340 and heights 1080, 3000,
		// 2448: 1080 (gap 1260), then 3000 (gap 660), then 2448 (gap 108). Returns null for an
		// empty list.
		if (sizes.size() == 0)
			return null;

		int idealHeight = ScreenMetrics.getScreenHeight();
		Camera.Size best = sizes.get(0);

		for (int i = 1; i < sizes.size(); i++)
		{
			if (Math.abs(sizes.get(i).height - idealHeight) < Math.abs(best.height - idealHeight) && sizes.get(i).height >= idealHeight)
				best = sizes.get(i);
		}

		return best;
	}

	public Camera.Size pickBestSize(List<Camera.Size> sizes)
	{
		// Aims between the tallest size and the size closest to the screen height, and returns
		// null only for an empty list. middleHeight is their average. If more than one size is at
		// least both middleHeight and the screen height, the one nearest middleHeight wins.
		// Otherwise sizes from the screen height up to middleHeight are tried, and failing that
		// the closest-height size is returned.
		if (sizes.size() == 0)
			return null;

		int idealHeight = ScreenMetrics.getScreenHeight();

		Camera.Size largestSize = largestHeightSize(sizes);
		Camera.Size closestSize = pickClosestHeightSize(sizes);
		// Example with screen height 1080 and heights 3000, 2448, 1080, 720: largest 3000, closest
		// 1080, middle (3000+1080)/2 = 2040. Sizes 3000 and 2448 qualify, and 2448 (gap 408) beats
		// 3000 (gap 960).
		int middleHeight = (largestSize.height + closestSize.height) / 2;

		List<Camera.Size> goodSizes = new ArrayList<>();
		for (int i = 0; i < sizes.size(); i++)
		{
			if (sizes.get(i).height >= middleHeight && sizes.get(i).height >= idealHeight)
				goodSizes.add(sizes.get(i));
		}

		// Exactly one qualifying size does not count here. That case falls through to the search
		// at or below middleHeight, which keeps that size only if its height equals middleHeight.
		if (goodSizes.size() > 1)
		{
			Camera.Size bestSize = goodSizes.get(0);
			for (int i = 1; i < goodSizes.size(); i++)
			{
				if (Math.abs(goodSizes.get(i).height - middleHeight) < Math.abs(bestSize.height - middleHeight))
					bestSize = goodSizes.get(i);
			}

			// On one specific device model and manufacturer, a 3840x2160 pick is replaced by the
			// first qualifying size whose height is not 2160 and whose width is not 3840. If no
			// such size exists, the 3840x2160 size is still returned.
			if (android.os.Build.MODEL.equals("MI MAX") && android.os.Build.MANUFACTURER.equals("Xiaomi")
				&& bestSize.height == 2160 && bestSize.width == 3840)
			{
				for (int j = 0; j < goodSizes.size(); j++)
				{
					if (goodSizes.get(j).height != 2160 && goodSizes.get(j).width != 3840)
					{
						return goodSizes.get(j);
					}
				}
			}

			return bestSize;
		}
		else
		{
			// Second pass: heights from the screen height up to middleHeight, nearest to
			// middleHeight first.
			goodSizes = new ArrayList<>();
			for (int i = 0; i < sizes.size(); i++)
			{
				if (sizes.get(i).height <= middleHeight && sizes.get(i).height >= idealHeight)
					goodSizes.add(sizes.get(i));
			}

			if (goodSizes.size() > 0)
			{
				Camera.Size bestSize = goodSizes.get(0);
				for (int i = 1; i < goodSizes.size(); i++)
				{
					if (Math.abs(middleHeight - goodSizes.get(i).height) < Math.abs(middleHeight - bestSize.height))
						bestSize = goodSizes.get(i);
				}

				return bestSize;
			}
			else
			{
				// Falls back to pickClosestHeightSize's choice.
				return closestSize;
			}
		}

	}

	public boolean hasSizeNearRatio(List<Camera.Size> sizes, double ratio)
	{
		// A null list counts as no match, which lets applyCachedSizes pass a cache that was never
		// loaded.
		if (sizes == null)
			return false;

		for (int i = 0; i < sizes.size(); i++)
		{
			double r = (double) sizes.get(i).width / (double) sizes.get(i).height;
			// The bound here is inclusive, while chooseSizeForRatio and selectCandidateSizes use a
			// strict one. A size exactly 0.05 away can therefore select matchRatio here and still
			// be left out of the filtered lists.
			if (Math.abs(r - ratio) <= 0.05)
				return true;
		}

		return false;
	}

	public List<Camera.Size> selectCandidateSizes(List<Camera.Size> sizes)
	{
		// Returns null for a null or empty input, and an empty list when no size fits any group.
		if (sizes == null || sizes.size() == 0)
			return null;

		int screenHeight = ScreenMetrics.getScreenHeight();
		int screenWidth = ScreenMetrics.getScreenWidth();

		List<Camera.Size> widths = new ArrayList<>();

		List<Camera.Size> sizes43 = new ArrayList<>();
		List<Camera.Size> sizes11 = new ArrayList<>();
		List<Camera.Size> sizesScreenRatio = new ArrayList<>();

		for (Camera.Size size : sizes)
		{
			// Each size goes into the first group it fits within 0.05, tested in this order: 1:1,
			// 4:3, then the screen ratio or 16:9. A 1440x1440 size lands only in the 1:1 group.
			double ratio = (double) size.width / (double) size.height;

			if (Math.abs(ratio - 1.0) < 0.05)
				sizes11.add(size);
			else if (Math.abs(ratio - 4.0 / 3.0) < 0.05 )
				sizes43.add(size);
			else if (Math.abs(ratio - (double) screenWidth / (double) screenHeight) < 0.05 || Math.abs(ratio - 16.0 / 9.0) < 0.05)
				sizesScreenRatio.add(size);
		}

		// Each group adds its tallest, best and closest-height picks, with groups in the order
		// screen/16:9, 4:3, 1:1. An empty group adds three nulls.
		widths.add(largestHeightSize(sizesScreenRatio));
		widths.add(pickBestSize(sizesScreenRatio));
		widths.add(pickClosestHeightSize(sizesScreenRatio));

		widths.add(largestHeightSize(sizes43));
		widths.add(pickBestSize(sizes43));
		widths.add(pickClosestHeightSize(sizes43));

		widths.add(largestHeightSize(sizes11));
		widths.add(pickBestSize(sizes11));
		widths.add(pickClosestHeightSize(sizes11));

		// Nulls and duplicates are dropped, so at most nine sizes remain, in first-seen order.
		List<Camera.Size> removeDuplicates = new ArrayList<>();
		for (Camera.Size size : widths)
		{
			// contains relies on Camera.Size.equals, which compares width and height. Dimensions
			// picked by two helpers therefore appear once, at their first position.
			if (size != null && !removeDuplicates.contains(size))
				removeDuplicates.add(size);
		}
		return removeDuplicates;
	}

	/**导航等的选择点击事件
	 *
	 * @param savedInstanceState
	 */
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Builds the screen in order: inflate the layout, wire each list and switch, fill the
        // resolution lists, set up video sizes, then remove face detection if it is unsupported.
        // That last step must stay after the size loading, because loadCameraSizes sets
        // faceDetectionSupported.
        super.onCreate(savedInstanceState);


		// getArguments() must return a bundle, so the fragment has to be created with arguments.
		collageMode = getArguments().getBoolean("isCollageMode", false);

		// Versions before Lollipop and screens of the large size class or bigger use
		// preferences_4_x; other devices use preferences. Every key looked up below must exist in
		// both layouts, because each findPreference result is used directly.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			addPreferencesFromResource(R.xml.preferences_4_x);
		else
		{
			boolean isXLargeTablet = (getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;

			if (isXLargeTablet)
				addPreferencesFromResource(R.xml.preferences_4_x);
			else
				addPreferencesFromResource(R.xml.preferences);
		}


        final ListPreference longPressPref = (ListPreference) findPreference("preference_long_press");
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// Summaries are set only for recognised saved values. An unsaved or unknown value keeps
		// the summary from the layout.
		String stringValue = sharedPref.getString("preference_long_press", null);

        if (stringValue != null)
		{
            if( stringValue.equals("long_press_record_video") )
                longPressPref.setSummary(getResources().getString(R.string.preference_long_press_record_video));
            else if( stringValue.equals("long_press_take_pictures") )
                longPressPref.setSummary(getResources().getString(R.string.preference_long_press_take_pictures));
        }

        // Change listeners run before the new value is saved. Each updates the summary, logs an
        // analytics event and returns true so the preference stores the value.
        longPressPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
        	public boolean onPreferenceChange(Preference preference, Object newValue)
        	{
				String value = newValue.toString();
				if( value == null ) return true;

				if (value.equals("long_press_record_video"))
				{
					preference.setSummary(getResources().getString(R.string.preference_long_press_record_video));
					Analytics.logEvent(getActivity(), "set_click_long_press", "Record abc");
				}
				else if (value.equals("long_press_take_pictures"))
				{
					preference.setSummary(getResources().getString(R.string.preference_long_press_take_pictures));
					Analytics.logEvent(getActivity(), "set_click_long_press", "Take pictures");
				}

				return true;
            }
        });

        final ListPreference defaultCameraPref = (ListPreference) findPreference("preference_default_camera");

        stringValue = sharedPref.getString("preference_default_camera", null);

        if (stringValue != null)
		{
            if( stringValue.equals("default_rear_camera") )
                defaultCameraPref.setSummary(getResources().getString(R.string.preference_rear_camera));
            else if( stringValue.equals("default_front_camera") )
                defaultCameraPref.setSummary(getResources().getString(R.string.preference_front_camera));
        }

        defaultCameraPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
        	public boolean onPreferenceChange(Preference preference, Object newValue)
        	{
				String value = newValue.toString();
				if( value == null ) return true;
				if (value.equals("default_rear_camera"))
				{
					preference.setSummary(getResources().getString(R.string.preference_rear_camera));
					Analytics.logEvent(getActivity(), "set_click_defaultcam_para", "Rear camera");
				}
				else if (value.equals("default_front_camera"))
				{
					preference.setSummary(getResources().getString(R.string.preference_front_camera));
					Analytics.logEvent(getActivity(), "set_click_defaultcam_para", "Front camera");
				}
				return true;
            }
        });

        // Click listeners only log a click event.
        defaultCameraPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Analytics.logEvent(getActivity(), "set_click_defaultcam");
				return true;
			}
		});

		// The date-format summaries other than default and none are literal patterns, not
		// localized resources.
		final ListPreference stampDateFormatPref = (ListPreference) findPreference("preference_stamp_dateformat");
		stringValue = sharedPref.getString("preference_stamp_dateformat", null);
		if (stringValue != null)
		{
			if (stringValue.equals("preference_stamp_dateformat_default"))
				stampDateFormatPref.setSummary(getResources().getString(R.string.preference_default));
			else if (stringValue.equals("preference_stamp_dateformat_yyyymmdd"))
				stampDateFormatPref.setSummary("yyyy/mm/dd");
			else if (stringValue.equals("preference_stamp_dateformat_ddmmyyyy"))
				stampDateFormatPref.setSummary("dd/mm/yyyy");
			else if (stringValue.equals("preference_stamp_dateformat_mmddyyyy"))
				stampDateFormatPref.setSummary("mm/dd/yyyy");
			else if (stringValue.equals("preference_stamp_dateformat_none"))
				stampDateFormatPref.setSummary(getResources().getString(R.string.preference_none));
		}

		stampDateFormatPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = newValue.toString();
				if (value == null)
					return true;
				if (value.equals("preference_stamp_dateformat_default")) {
					preference.setSummary(getResources().getString(R.string.preference_default));
					Analytics.logEvent(getActivity(), "set_click_datestamp_para", "Default");
				}
				else if (value.equals("preference_stamp_dateformat_yyyymmdd")) {
					preference.setSummary("yyyy/mm/dd");
					Analytics.logEvent(getActivity(), "set_click_datestamp_para", "yyyy/mm/dd");
				}
				else if (value.equals("preference_stamp_dateformat_ddmmyyyy")) {
					preference.setSummary("dd/mm/yyyy");
					Analytics.logEvent(getActivity(), "set_click_datestamp_para", "dd/mm/yyyy");
				}
				else if (value.equals("preference_stamp_dateformat_mmddyyyy")) {
					preference.setSummary("mm/dd/yyyy");
					Analytics.logEvent(getActivity(), "set_click_datestamp_para", "mm/dd/yyyy");
				}
				else if (value.equals("preference_stamp_dateformat_none")) {
					preference.setSummary(getResources().getString(R.string.preference_none));
					Analytics.logEvent(getActivity(), "set_click_datestamp_para", "None");
				}

				return true;
			}
		});

		stampDateFormatPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Analytics.logEvent(getActivity(), "set_click_datestamp");
				return true;
			}
		});

		final ListPreference stampTimeFormatPref = (ListPreference) findPreference("preference_stamp_timeformat");
		stringValue = sharedPref.getString("preference_stamp_timeformat", null);
		if (stringValue != null)
		{
			if (stringValue.equals("preference_stamp_timeformat_default"))
				stampTimeFormatPref.setSummary(getResources().getString(R.string.preference_default));
			else if (stringValue.equals("preference_stamp_timeformat_12hour"))
				stampTimeFormatPref.setSummary(getResources().getString(R.string.preference_12_hour));
			else if (stringValue.equals("preference_stamp_timeformat_24hour"))
				stampTimeFormatPref.setSummary(getResources().getString(R.string.preference_24_hour));
			else if (stringValue.equals("preference_stamp_timeformat_none"))
				stampTimeFormatPref.setSummary(getResources().getString(R.string.preference_none));
		}

		stampTimeFormatPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = newValue.toString();
				if (value == null)
					return true;
				if (value.equals("preference_stamp_timeformat_default")) {
					preference.setSummary(getResources().getString(R.string.preference_default));
					Analytics.logEvent(getActivity(), "set_click_timestamp_para", "Default");
				}
				else if (value.equals("preference_stamp_timeformat_12hour")) {
					preference.setSummary(getResources().getString(R.string.preference_12_hour));
					Analytics.logEvent(getActivity(), "set_click_timestamp_para", "12 hour");
				}
				else if (value.equals("preference_stamp_timeformat_24hour")) {
					preference.setSummary(getResources().getString(R.string.preference_24_hour));
					Analytics.logEvent(getActivity(), "set_click_timestamp_para", "24 hour");
				}
				else if (value.equals("preference_stamp_timeformat_none")) {
					preference.setSummary(getResources().getString(R.string.preference_none));
					Analytics.logEvent(getActivity(), "set_click_timestamp_para", "None");
				}

				return true;
			}
		});


		stampTimeFormatPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Analytics.logEvent(getActivity(), "set_click_timestamp");

				return true;
			}
		});

		final ListPreference volumePref = (ListPreference) findPreference("preference_volume");
		stringValue = sharedPref.getString("preference_volume", null);
		if (stringValue != null)
		{
			if (stringValue.equals("volume_take_pictures"))
				volumePref.setSummary(getResources().getString(R.string.preference_take_pictures));
			else if (stringValue.equals("volume_record_video"))
				volumePref.setSummary(getResources().getString(R.string.preference_record_video));
			else if (stringValue.equals("volume_zoom"))
				volumePref.setSummary(getResources().getString(R.string.preference_zoom));
			else if (stringValue.equals("volume_system_volume"))
				volumePref.setSummary(getResources().getString(R.string.preference_system_volum));
		}

		volumePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = newValue.toString();
				if (value == null)
					return true;
				if (value.equals("volume_take_pictures")) {
					preference.setSummary(getResources().getString(R.string.preference_take_pictures));
					Analytics.logEvent(getActivity(), "set_click_volumekey_para", "Take pictures");
				}
				else if (value.equals("volume_record_video")) {
					preference.setSummary(getResources().getString(R.string.preference_record_video));
					Analytics.logEvent(getActivity(), "set_click_volumekey_para", "Record abc");
				}
				else if (value.equals("volume_zoom")) {
					preference.setSummary(getResources().getString(R.string.preference_zoom));
					Analytics.logEvent(getActivity(), "set_click_volumekey_para", "Zoom");
				}
				else if (value.equals("volume_system_volume")) {
					preference.setSummary(getResources().getString(R.string.preference_system_volum));
					Analytics.logEvent(getActivity(), "set_click_volumekey_para", "System volume");
				}

				return true;
			}
		});

		volumePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Analytics.logEvent(getActivity(), "set_click_volumekey");

				return true;
			}
		});

		final ListPreference gridPref = (ListPreference) findPreference("preference_grid");
		stringValue = sharedPref.getString("preference_grid", null);
		if (stringValue != null)
		{
			if (stringValue.equals("preference_grid_none"))
				gridPref.setSummary(getResources().getString(R.string.preference_none));
			else if (stringValue.equals("preference_grid_3x3"))
				gridPref.setSummary("3x3");
			else if (stringValue.equals("preference_grid_square"))
				gridPref.setSummary(getResources().getString(R.string.preference_square));
		}

		gridPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = newValue.toString();
				if (value == null)
					return true;
				if (value.equals("preference_grid_none")) {
					preference.setSummary(getResources().getString(R.string.preference_none));
					Analytics.logEvent(getActivity(), "set_click_grid_para", "None");
				}
				else if (value.equals("preference_grid_3x3")) {
					preference.setSummary("3x3");
					Analytics.logEvent(getActivity(), "set_click_grid_para", "3x3");
				}
				else if (value.equals("preference_grid_square")) {
					preference.setSummary(getResources().getString(R.string.preference_square));
					Analytics.logEvent(getActivity(), "set_click_grid_para", "Square");
				}

				return true;
			}
		});

		gridPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Analytics.logEvent(getActivity(), "set_click_grid");

				return true;
			}
		});

		final ListPreference timerPref = (ListPreference) findPreference("preference_timer");
		stringValue = sharedPref.getString("preference_timer", null);

		// The timer summary is the stored value followed by the seconds unit string.
		if (stringValue != null)
			timerPref.setSummary(new StringBuilder(stringValue).append(getResources().getString(R.string.preference_unit_s)).toString());

		timerPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String value = newValue.toString();
				if( value == null ) return true;
				preference.setSummary(new StringBuilder(value).append(getResources().getString(R.string.preference_unit_s)).toString());
				// The analytics label is the value with an "S" suffix, such as "3S" for value "3".
				Analytics.logEvent(getActivity(), "set_click_timer_para", value + "S");

				return true;
			}
		});

		timerPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Analytics.logEvent(getActivity(), "set_click_timer");

				return true;
			}
		});

		Preference feedBack = findPreference("preference_feedback");
		feedBack.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				// Clicks within 500 ms of the last accepted link click are ignored.
				long intevarTime = System.currentTimeMillis() - lastClickTime;
				if(intevarTime > 500) {
					try {
						Intent feedBackIntent = new Intent(getActivity(), FeedBackMoreActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP reuses a feedback activity already in the task
						// by closing the activities above it.
						feedBackIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// resolveActivity guards the start, so an unresolvable intent only skips
						// the launch.
						if (getActivity().getPackageManager().resolveActivity(feedBackIntent, 0) != null) {
							getActivity().startActivity(feedBackIntent);
							getActivity().overridePendingTransition(R.anim.activity_in, 0);
						}
					} catch (Exception e) {

					}
					// The timestamp updates even if the launch failed, so the debounce still
					// applies.
					lastClickTime = System.currentTimeMillis();
				}
                return false;
            }
        });

		Preference rate = findPreference("preference_rate");
		rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				long intevarTime = System.currentTimeMillis() - lastClickTime;
                // Clicks within 500 ms of the last accepted one return at once, without a dialog.
                if(intevarTime <= 500 ) {
                    return false;
                }
                final View viewRateDialog = View.inflate(getActivity(), R.layout.new_dialog_mix_prime_rate, null);

                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(viewRateDialog);
                // A transparent window background lets the inflated layout draw its own shape.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Looks up the platform's title divider by resource name and makes it transparent
                // when the dialog has one.
                View titleDivider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(Color.TRANSPARENT);
                }
				TextView main_title = (TextView) viewRateDialog.findViewById(R.id.detail_title);
				TextView main_text = (TextView) viewRateDialog.findViewById(R.id.detail_text);
				RelativeLayout share_rate_layout = (RelativeLayout) viewRateDialog.findViewById(R.id.go_rate);

				// Missing font assets keep the default typeface.
				try {
					String customBoldFont = "fonts/Roboto-Medium.ttf";
					Typeface boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), customBoldFont);
					main_title.setTypeface(boldTypeface);
					String customFont = "fonts/Roboto-Regular.ttf";
					Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), customFont);
					main_text.setTypeface(regularTypeface);
				}
				catch (Exception exlabel)
				{

				}

				// The rate button's listener receives this fragment and the dialog.
				share_rate_layout.setOnClickListener(new RateDialogClickListener(CameraSettingsFragment.this,dialog));

                // Window attributes are changed after show(): 330 dp converted to pixels wide,
                // wrapped height, centred vertically. The back key cancels the dialog, but touches
                // outside it do not.
                try {
                    dialog.show();
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    layoutParams.width = Math.round(DensityUtils.dpToPx(330.0F));
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(layoutParams);

                } catch (Exception e) {
                }

                // Recorded even when showing the dialog failed.
                lastClickTime = System.currentTimeMillis();
                return false;
            }
        });

		Preference share = findPreference("preference_share");
		share.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				long intevarTime = System.currentTimeMillis() - lastClickTime;
                if(intevarTime <= 500 ) {
                    return false;
                }

				// A plain-text ACTION_SEND goes through a chooser titled with the share string.
				try
                {
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.preference_share_subject));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.preference_share_message));
                    getActivity().startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.preference_share)));
                }catch(Exception ex){

                }


                // The timestamp updates after the share attempt whether or not it succeeded.
                lastClickTime = System.currentTimeMillis();
                return false;
            }
        });

		Preference facedetection = findPreference("preference_face_detection");
		facedetection.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
            public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				// These switch items deliver a Boolean. Each listener only logs an on or off event
				// and accepts the change.
				boolean value = (Boolean) newValue;
				if (value)
				{
					Analytics.logEvent(getActivity(), "set_click_facedetection_on");
				}
				else
				{
					Analytics.logEvent(getActivity(), "set_click_facedetection_off");
				}

				return true;
			}
		});


		Preference photoZoomLens = findPreference("preference_photo_zoom_lens");
		photoZoomLens.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				boolean value = (Boolean) newValue;
				if (value)
				{
					Analytics.logEvent(getActivity(), "set_click_zoom_lens_on");
				}
				else
				{
					Analytics.logEvent(getActivity(), "set_click_zoom_lens_off");
				}

				return true;
			}
		});

		Preference photoFocusShoot = findPreference("preference_photo_focus_shoot");
		photoFocusShoot.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				boolean value = (Boolean) newValue;
				if (value)
				{
					Analytics.logEvent(getActivity(), "set_click_photo_focus_shoot_on");
				}
				else
				{
					Analytics.logEvent(getActivity(), "set_click_photo_focus_shoot_off");
				}

				return true;
			}
		});


		Preference straighten = findPreference("preference_straighten");
		straighten.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean value = (Boolean) newValue;
				if (value)
				{
					Analytics.logEvent(getActivity(), "set_click_straighten_on");
				}
				else
				{
					Analytics.logEvent(getActivity(), "set_click_straighten_off");
				}

				return true;
			}
		});

		Preference fcameraMirror = findPreference("preference_f_camera_mirror");
		fcameraMirror.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean value = (Boolean) newValue;
				if (value)
				{
					Analytics.logEvent(getActivity(), "set_click_mirror_on");
				}
				else
				{
					Analytics.logEvent(getActivity(), "set_click_mirror_off");
				}

				return true;
			}
		});

		Preference shutterSound = findPreference("preference_shutter_sound");
		shutterSound.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean value = (Boolean) newValue;
				if(value)
					Analytics.logEvent(getActivity(), "set_click_sound_on");
				else
					Analytics.logEvent(getActivity(), "set_click_sound_off");
		        return true;
            }
        });

		Preference floatingBtn = findPreference("preference_floating_camera_button");
		floatingBtn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean value = (Boolean) newValue;
				if(value)
					Analytics.logEvent(getActivity(), "set_click_floatbutton_on");
				else
					Analytics.logEvent(getActivity(), "set_click_floatbutton_off");
		        return true;
            }
        });

		// This switch logs under a main_ prefix, unlike the other settings events.
		Preference sleepMode = findPreference("preference_sleep_mode");
		sleepMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean value = (Boolean) newValue;
				if(value)
					Analytics.logEvent(getActivity(), "main_click_sleepmode_on");
				else
					Analytics.logEvent(getActivity(), "main_click_sleepmode_off");
		        return true;
            }
        });

		Preference privacyPro = findPreference("preference_privacy_policy");
		privacyPro.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
            public boolean onPreferenceClick(Preference preference)
			{
                // Opens the privacy page with "privacy" under is_prime_detail, under the same
                // shared 500 ms debounce.
                long intevarTime = System.currentTimeMillis() - lastClickTime;
                if(intevarTime > 500) {
                    Intent privacy_intent = new Intent(getActivity(), New_PrivacyPolicyActivity.class);
                    privacy_intent.putExtra("is_prime_detail","privacy");
                    getActivity().startActivity(privacy_intent);
                    getActivity().overridePendingTransition(R.anim.activity_in, 0);
                    lastClickTime = System.currentTimeMillis();
                }
                return false;
            }
        });

		// The four size lists are bound here, after the other items and before the size loaders
		// that write to them.
		rearResolutionPref = (ListPreference) findPreference("rear_camera_resolution");
		frontResolutionPref = (ListPreference) findPreference("front_camera_resolution");
		rearVideoSizePref = (ListPreference) findPreference("rear_camera_video_size");
		frontVideoSizePref = (ListPreference) findPreference("front_camera_video_size");

		// Placeholder entries "1", "2", "3" with default "1" keep each list usable until real
		// entries replace them. A camera whose sizes cannot be read keeps them.
		String[] defaultEntries = new String[]{"1", "2", "3"};
		rearResolutionPref.setEntries(defaultEntries);
		rearResolutionPref.setEntryValues(defaultEntries);
		rearResolutionPref.setDefaultValue("1");
		frontResolutionPref.setEntries(defaultEntries);
		frontResolutionPref.setEntryValues(defaultEntries);
		frontResolutionPref.setDefaultValue("1");
		rearVideoSizePref.setEntries(defaultEntries);
		rearVideoSizePref.setEntryValues(defaultEntries);
		rearVideoSizePref.setDefaultValue("1");
		frontVideoSizePref.setEntries(defaultEntries);
		frontVideoSizePref.setEntryValues(defaultEntries);
		frontVideoSizePref.setDefaultValue("1");

//		如果后摄和前摄的sets都为null，则从索引为1的开始，否则看是否为空，为空则过滤，否则应用原来的set
		if (backCameraSizes != null || frontCameraSizes != null)
		{
			// Fresh camera queries run when both caches are present but empty. Any other state
			// with at least one cache set reuses the caches. Both paths handle the front camera
			// (1) before the rear (0).
			if (backCameraSizes != null && backCameraSizes.size() == 0 && frontCameraSizes != null && frontCameraSizes.size() == 0)
			{
				loadCameraSizes(1);
				loadCameraSizes(0);
			}
			else
			{
				applyCachedSizes(1);
				applyCachedSizes(0);
			}
		}
		else
		{
			// Nothing is cached yet, so both cameras are opened: front, then rear.
			loadCameraSizes(1);
			loadCameraSizes(0);
		}


		// Capability flags come from the application's default preferences. is_support_4k_record
		// selects rear entry arrays and a listener that include UHD.
		SharedPreferences sharedPref2 = PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance);

		if (sharedPref2.getBoolean("is_support_4k_record", false))		//支持4K摄像
		{
			// The square variants are used when is_support_preview_square_1440 is set.
			if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("is_support_preview_square_1440", false))
			{
				rearVideoSizePref.setEntries(R.array.preference_video_size_square_entries);
				rearVideoSizePref.setEntryValues(R.array.preference_video_size_square_values);
			}
			else
			{
				rearVideoSizePref.setEntries(R.array.preference_video_size_entries);
				rearVideoSizePref.setEntryValues(R.array.preference_video_size_values);
			}

			// If change_rear_video_size is set, the saved choice is only summarised. If not, a
			// default is chosen by total memory: 1024 MB gets VGA, 1536 MB gets HD and 3072 MB
			// gets FHD, and setValue persists that default.
			if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("change_rear_video_size", false))
			{
				stringValue = sharedPref.getString("rear_camera_video_size", null);
				if (stringValue != null)
				{
					if (stringValue.equals("video_size_uhd"))
						rearVideoSizePref.setSummary("UHD 4K, 3840x2160");
					else if (stringValue.equals("video_size_fhd"))
						rearVideoSizePref.setSummary("FHD 1920x1080");
					else if (stringValue.equals("video_size_1_1"))
						rearVideoSizePref.setSummary("1:1 1440x1440");
					else if (stringValue.equals("video_size_hd"))
						rearVideoSizePref.setSummary("HD 1280x720");
					else if (stringValue.equals("video_size_vga"))
						rearVideoSizePref.setSummary("VGA 640x480");
				}
			}
			else
			{
				if (CameraApplication.totalMemoryMb <= 1024)
				{
					rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_camera_video_size));
					rearVideoSizePref.setSummary("VGA 640x480");
				}
				else if (CameraApplication.totalMemoryMb > 1024 && CameraApplication.totalMemoryMb <= 2048)
				{
					rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
					rearVideoSizePref.setSummary("HD 1280x720");
				}
				else
				{
					rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_rear_camera_video_size));
					rearVideoSizePref.setSummary("FHD 1920x1080");
				}
			}

			// 4K-capable listener: picking UHD shows the memory warning once, tracked by
			// is_select_4k_record_item.
			rearVideoSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String value = newValue.toString();
					if (value == null)
						return true;
					if (value.equals("video_size_uhd"))
					{
						Analytics.logEvent(getActivity(), "set_click_recordratio_para", "UHD 4K, 3840x2160");
						preference.setSummary("UHD 4K, 3840x2160");
						SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
						boolean is4kRecordItem = sharedPref.getBoolean("is_select_4k_record_item", false);

						// showFourKRecordWarning writes false first, and this later write sets
						// true. Later UHD picks skip the warning until the flag is cleared, for
						// example by reset.
						if (!is4kRecordItem)
						{
							showFourKRecordWarning();
							sharedPref.edit().putBoolean("is_select_4k_record_item", true).apply();
						}
					}
					else if (value.equals("video_size_fhd"))
					{
						preference.setSummary("FHD 1920x1080");
						Analytics.logEvent(getActivity(), "set_click_recordratio_para", "FHD 1920x1080");
					}
					else if (value.equals("video_size_1_1"))
					{
						preference.setSummary("1:1 1440x1440");
						Analytics.logEvent(getActivity(), "set_click_recordratio_para", "1:1 1440x1440");
					}
					else if (value.equals("video_size_hd"))
					{
						preference.setSummary("HD 1280x720");
						Analytics.logEvent(getActivity(), "set_click_recordratio_para", "HD 1280x720");
					}
					else if (value.equals("video_size_vga"))
					{
						preference.setSummary("VGA 640x480");
						Analytics.logEvent(getActivity(), "set_click_recordratio_para", "VGA 640x480");
					}
					return true;
				}
			});

		}
		else
		{
			// Without 4K support the rear arrays come from the preference_rear_video_size
			// resources, and the listener below has no UHD branch.
			if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("is_support_preview_square_1440", false))
			{
				rearVideoSizePref.setEntries(R.array.preference_rear_video_size_square_entries);
				rearVideoSizePref.setEntryValues(R.array.preference_rear_video_size_square_values);
			}
			else
			{
				rearVideoSizePref.setEntries(R.array.preference_rear_video_size_entries);
				rearVideoSizePref.setEntryValues(R.array.preference_rear_video_size_values);
			}

			if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("change_rear_video_size", false))
			{
				stringValue = sharedPref.getString("rear_camera_video_size", null);
				if (stringValue != null)
				{
					if (stringValue.equals("video_size_fhd"))
						rearVideoSizePref.setSummary("FHD 1920x1080");
					else if (stringValue.equals("video_size_1_1"))
						rearVideoSizePref.setSummary("1:1 1440x1440");
					else if (stringValue.equals("video_size_hd"))
						rearVideoSizePref.setSummary("HD 1280x720");
					else if (stringValue.equals("video_size_vga"))
						rearVideoSizePref.setSummary("VGA 640x480");
				}
			}
			else
			{
				// Same three-tier memory default as the 4K branch.
				if (CameraApplication.totalMemoryMb <= 1024)
				{
					rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_camera_video_size));
					rearVideoSizePref.setSummary("VGA 640x480");
				}
				else if (CameraApplication.totalMemoryMb > 1024 && CameraApplication.totalMemoryMb <= 2048)
				{
					rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
					rearVideoSizePref.setSummary("HD 1280x720");
				}
				else
				{
					rearVideoSizePref.setValue(getResources().getString(R.string.preference_default_rear_camera_video_size));
					rearVideoSizePref.setSummary("FHD 1920x1080");
				}
			}

			rearVideoSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
			{
				public boolean onPreferenceChange(Preference preference, Object newValue)
				{
					String value = newValue.toString();
					if (value == null)
						return true;
					if (value.equals("video_size_fhd"))
					{
						preference.setSummary("FHD 1920x1080");
						Analytics.logEvent(getActivity(), "set_click_recordratio_para", "FHD 1920x1080");
					}
					else if (value.equals("video_size_1_1"))
					{
						preference.setSummary("1:1 1440x1440");
						Analytics.logEvent(getActivity(), "set_click_recordratio_para", "1:1 1440x1440");
					}
					else if (value.equals("video_size_hd"))
					{
						preference.setSummary("HD 1280x720");
						Analytics.logEvent(getActivity(), "set_click_recordratio_para", "HD 1280x720");
					}
					else if (value.equals("video_size_vga"))
					{
						preference.setSummary("VGA 640x480");
						Analytics.logEvent(getActivity(), "set_click_recordratio_para", "VGA 640x480");
					}
					return true;
				}
			});
		}

		// Front video sizes ignore 4K support; only the square flag changes their arrays.
		if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("is_support_preview_square_1440", false))
		{
			frontVideoSizePref.setEntries(R.array.preference_front_video_size_square_entries);
			frontVideoSizePref.setEntryValues(R.array.preference_front_video_size_square_values);
		}
		else
		{
			frontVideoSizePref.setEntries(R.array.preference_front_video_size_entries);
			frontVideoSizePref.setEntryValues(R.array.preference_front_video_size_values);
		}

		if (PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).getBoolean("change_front_video_size", false))
		{
			stringValue = sharedPref.getString("front_camera_video_size", null);
			if (stringValue != null)
			{
				if (stringValue.equals("video_size_fhd"))
					frontVideoSizePref.setSummary("FHD 1920x1080");
				else if (stringValue.equals("video_size_1_1"))
					frontVideoSizePref.setSummary("1:1 1440x1440");
				else if (stringValue.equals("video_size_hd"))
					frontVideoSizePref.setSummary("HD 1280x720");
				else if (stringValue.equals("video_size_vga"))
					frontVideoSizePref.setSummary("VGA 640x480");
			}
		}
		else
		{
			// The front default has two tiers: 1024 MB or less gets VGA, anything above gets HD.
			if (CameraApplication.totalMemoryMb <= 1024)
			{
				frontVideoSizePref.setValue(getResources().getString(R.string.preference_default_camera_video_size));
				frontVideoSizePref.setSummary("VGA 640x480");
			}

			else
			{
				frontVideoSizePref.setValue(getResources().getString(R.string.preference_default_front_camera_video_size));
				frontVideoSizePref.setSummary("HD 1280x720");
			}
		}

		frontVideoSizePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
		{
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue)
			{
				String value = newValue.toString();

				if (value == null)
					return true;

				if (value.equals("video_size_fhd"))
				{
					preference.setSummary("FHD 1920x1080");
					// Front and rear video changes log under the same event name.
					Analytics.logEvent(getActivity(), "set_click_recordratio_para", "FHD 1920x1080");
				}
				else if (value.equals("video_size_1_1"))
				{
					preference.setSummary("1:1 1440x1440");
					Analytics.logEvent(getActivity(), "set_click_recordratio_para", "1:1 1440x1440");
				}
				else if (value.equals("video_size_hd"))
				{
					preference.setSummary("HD 1280x720");
					Analytics.logEvent(getActivity(), "set_click_recordratio_para", "HD 1280x720");
				}
				else if (value.equals("video_size_vga"))
				{
					preference.setSummary("VGA 640x480");
					Analytics.logEvent(getActivity(), "set_click_recordratio_para", "VGA 640x480");
				}

				return true;
			}
		});

		// Collage mode disables both picture-resolution lists; their summaries already show the
		// collage message.
		if (this.collageMode)
		{
			this.rearResolutionPref.setEnabled(false);
			this.frontResolutionPref.setEnabled(false);
		}
		else
		{
			this.rearResolutionPref.setEnabled(true);
			this.frontResolutionPref.setEnabled(true);
		}

		// Log these click events when the resolution items are pressed
		this.rearResolutionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				// Logs the click when the rear resolution list is pressed.
				Analytics.logEvent(getActivity(), "set_click_rearratio");

				return true;
			}
		});

		frontResolutionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				Analytics.logEvent(getActivity(), "set_click_forntratio");

				return true;
			}
		});

		Preference location = findPreference("preference_save_location");
		location.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference)
			{
				try
				{
					Analytics.logEvent(getActivity(), "set_click_savelocation");

					// The folder picker is shown as a dialog fragment, and the chosen folder is
					// saved when it is dismissed.
					FolderPickerFragment fragment = new FolderPickerFragment();
					fragment.show(getFragmentManager(), "FOLDER_FRAGMENT");
				}
				catch(Exception ex){

				}
				return true;
			}
		});
		final Preference reset = findPreference("preference_reset");
		reset.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			public boolean onPreferenceClick(Preference preference)
			{
				// Only proceeds while the item still carries the reset key.
				if(!reset.getKey().equals("preference_reset"))
				{
					return false;
				}
				try
				{
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog.setTitle(R.string.preference_reset);
					alertDialog.setMessage(R.string.preference_reset_question);
					alertDialog.setPositiveButton(R.string.new_answer_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Analytics.logEvent(getActivity(), "set_click_reset");

							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
							SharedPreferences.Editor editor = sp.edit();
							// Clears every key in the default preferences, including the
							// resolution and video defaults persisted above.
							editor.clear();
							editor.apply();

							// apply() updates the in-memory preferences immediately, so this later
							// write lands on the cleared state and the flag survives.
							PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("show_permission_dialog", false).apply();

							// Sends the restart_main_activity local broadcast through
							// BroadcastHelper, then finishes the host activity.
							BroadcastHelper.sendBroadcastAction("restart_main_activity", LocalBroadcastManager.getInstance(getActivity()));

							getActivity().finish();
						}
					});


					alertDialog.setNegativeButton(R.string.new_answer_no, null);
					alertDialog.show();
				}
				catch (Exception exc)
				{

				}
                // Returns false whether or not the dialog was shown.
                return false;
            }
        });

		if( !faceDetectionSupported )
		{
			// hide the face detection option when the camera cannot detect faces
			PreferenceCategory common_category = (PreferenceCategory) findPreference("preference_common");
			// The flag is static, so a visit that reused the caches relies on the last camera
			// query made by any instance, or false if none ran.
			common_category.removePreference(findPreference("preference_face_detection"));
		}
    }

    @Override
	public void onDestroy()
	{
		super.onDestroy();
	}


	@Override
	public void onPause()
	{
		// Ends analytics page tracking for this screen, paired with onPageStart in onResume under
		// the same page name.
		super.onPause();

		Analytics.onPageEnd("MyPreferenceFragment");
		Analytics.onPause(getActivity());
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Analytics.onPageStart("MyPreferenceFragment");
		Analytics.onResume(getActivity());

		// List styling is reapplied on each resume: white background, no dividers, no overscroll
		// effect, no scrollbar. getView() is available here because the view exists by onResume.
		getView().setBackgroundColor(Color.WHITE);
		((ListView)getView().findViewById(android.R.id.list)).setDivider(null);
		((ListView)getView().findViewById(android.R.id.list)).setOverScrollMode(View.OVER_SCROLL_NEVER);
		((ListView)getView().findViewById(android.R.id.list)).setVerticalScrollBarEnabled(false);
    }


	/**
	 * Folder dialog whose dismissal saves the chosen path. currentPath comes from
	 * FolderDialogBase.
	 */
	public static class FolderPickerFragment extends FolderDialogBase
	{
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			// The host must be a SettingsActivity, because the cast happens before the null check.
			// A null activity or null path skips the save.
			SettingsActivity activity = (SettingsActivity) getActivity();
			String currentFolder = currentPath;
			if( activity != null && currentFolder != null )
			{
				//set the selected save path
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

				// Writes preference_save_location only when the folder differs from the path the
				// activity's settingsHelper reports, and does so before super.onDismiss runs.
				if(!activity.settingsHelper.getSavePath().equals(currentFolder))
				{
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("preference_save_location", currentFolder);
					editor.apply();
				}
			}
			super.onDismiss(dialog);
		}
	 }

}
