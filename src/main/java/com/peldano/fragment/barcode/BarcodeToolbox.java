/*
 * Turns a string into a black-and-white Code 128 bitmap, makes solid-colour bitmaps, checks for an
 * active network, and fetches the user's app barcode number from a Fusion server or from the CMS.
 * The Fusion fetch runs its checks in a fixed order: inputs, device connectivity, server
 * reachability, login, then API version. It stores the access token globally and picks the ID
 * endpoint by the version's major number, reporting progress through the ProgressAmount at fixed
 * fractions as it goes. Both fetch methods turn network errors and empty answers into a Failure
 * carrying a message for the user, and use only the first ID returned.
 */
package com.peldano.fragment.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.peldano.RecdApplication;
import com.peldano.model.fusion.AppBarcodeID;
import com.peldano.model.fusion.ConnectivityStatus;
import com.peldano.model.fusion.ID;
import com.peldano.model.fusion.Token;
import com.peldano.model.fusion.Version;
import com.peldano.mutable_shell.GlobalData;
import com.peldano.retro.CmsRestClient;
import com.peldano.retro.FusionRestClient;
import com.peldano.util.Guard;
import com.peldano.util.functional.Failure;
import com.peldano.util.functional.Result;
import com.peldano.util.functional.Success;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class BarcodeToolbox {

	private static final String TAG = "BarcodeToolbox";

	/**
	 * Returns a bitmap sized from the encoded BitMatrix, not from the requested size. ZXing can
	 * return a matrix wider than barcodeWidth when the code needs more columns.
	 */
	public static Bitmap EncodeStringAsCode128BarcodeBitmap(String barcode, int barcodeHeight, int barcodeWidth) {

		BitMatrix bitMatrix; // set bits are black, unset bits are white.
		try {
			// Null hints make the writer use its default encoding options.
			Map<EncodeHintType, Object> hintMap = null;
			MultiFormatWriter writer = new MultiFormatWriter();
			bitMatrix = writer.encode(barcode, BarcodeFormat.CODE_128, barcodeWidth, barcodeHeight, hintMap);
		} catch (WriterException e) {
			// A WriterException, such as content Code 128 cannot encode, is rethrown unchecked, so
			// callers get no checked error to handle.
			throw new RuntimeException(e);
		}

		final int barcodeBitmapWidth = bitMatrix.getWidth();
		final int barcodeBitmapHeight = bitMatrix.getHeight();

		// Holds one ARGB int per pixel in row-major order; a 300x100 matrix gives 30000 entries.
		int[] barcodePixels = new int[barcodeBitmapWidth * barcodeBitmapHeight];

		int barcodePixelsIndex = 0;
		for (int y = 0; y < barcodeBitmapHeight; y++) {
			for (int x = 0; x < barcodeBitmapWidth; x++) {
				// The running index equals y * width + x, which matches the stride passed to
				// setPixels below.
				barcodePixels[barcodePixelsIndex++] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}

		final Bitmap barcodeBitmap = Bitmap.createBitmap(barcodeBitmapWidth, barcodeBitmapHeight, Bitmap.Config.ARGB_8888);
		// The stride is the bitmap width because each row of barcodePixels is stored contiguously.
		barcodeBitmap.setPixels(barcodePixels, 0, barcodeBitmapWidth, 0, 0, barcodeBitmapWidth, barcodeBitmapHeight);
		return barcodeBitmap;
	}

	/**
	 * Fills the whole bitmap by drawing one rectangle in the given colour over a new ARGB_8888
	 * canvas.
	 */
	public static Bitmap CreateImage(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(color);
		canvas.drawRect(0, 0, width, height, paint);
		return bitmap;
	}

	public static Boolean IsConnectedToInternet(Context context) {
		Guard.AssertIsNotNull(context);
		final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
		// Counts a network that is still connecting as connected. With no active network,
		// getActiveNetworkInfo gives null and the result is false, so the boxed Boolean is never
		// null.
		return (activeNetworkInfo != null) && activeNetworkInfo.isConnectedOrConnecting();
	}
	
	/**
	 * The assertions require a non-null, non-empty baseURL with no trailing slash. Progress moves
	 * 0.01, 0.25, 0.50, 0.75, 0.99. An early Failure leaves it at the last value set.
	 */
	public static Result<String> GetAppBarcodeFromFusion(ProgressAmount progressContainer, Context context, String baseURL, String userName, String password) {
		Guard.AssertIsNotNull(progressContainer);
		Guard.AssertIsNotNull(baseURL);
		Guard.AssertIsTrue(baseURL.length() > 0);
		Guard.AssertIsTrue(!baseURL.endsWith("/"), "baseURL must not end with slash.");

		progressContainer.SetProgressAmount(0.01);

		// Empty credentials are rejected before any network work is done.
		if (userName.isEmpty()) {
			return new Failure<String>("Please enter a user name and try again.");
		}
		if (password.isEmpty()) {
			return new Failure<String>("Please enter a password and try again.");
		}

		// Verify internet connected.
		if (!IsConnectedToInternet(context)) {
			return new Failure<String>("Please connect to the internet and try again.");
		}

		progressContainer.SetProgressAmount(0.25);

		// Verify Fusion can connect.
		ConnectivityStatus fusionConnectivityStatus;
		try {
			// An IOException here means the server could not be reached at baseURL at all. That is
			// reported differently from a server that answers but says it cannot connect.
			fusionConnectivityStatus = FusionRestClient.GetFusionGoConnectivityStatus(baseURL);
		} catch (IOException e) {
			return new Failure<String>("Please have your admin link this app to a valid Fusion server.");
		}
		// A null status is treated the same as CanConnect being false.
		if ((fusionConnectivityStatus == null) || !fusionConnectivityStatus.CanConnect) {
			return new Failure<String>("Please have your admin check that the Fusion server is running.");
		}

		progressContainer.SetProgressAmount(0.50);

		Token fusionToken;
		try {
			fusionToken = FusionRestClient.Login(baseURL, userName, password);
		} catch (IOException e) {
			Log.e(TAG, "GetAppBarcodeFromFusion: ", e);
			return new Failure<String>("Please check the username and password and try again.");
		}
		// A null token is reported with the same message as a failed login call.
		if (fusionToken == null) {
			return new Failure<String>("Please check the username and password and try again.");
		}

		Version version;
		try {
			version = FusionRestClient.GetFusionGoApiVersion(baseURL, fusionToken.AccessToken);
		} catch (IOException e) {
			return new Failure<String>("There was a server error retrieving the API version; please try again.");
		}
		if (version == null) {
			return new Failure<String>("There was a server error retrieving the API version; please try again.");
		}
		
		// The token is stored globally only after login and the version call both succeed, so
		// earlier failures leave GlobalData unchanged.
		GlobalData.setUserFusionToken(fusionToken.AccessToken);

		progressContainer.SetProgressAmount(0.75);

		// Major version 3 and above reads AppBarcodeID records; for example, 2.x falls to the
		// older ID list below.
		if(3 <= version.Major) {
			List<AppBarcodeID> fusionIDs;
			try {
				fusionIDs = FusionRestClient.GetAppBarcodeID(baseURL, fusionToken.AccessToken);
			} catch (IOException e) {
				Log.e(TAG, "GetAppBarcodeFromFusion: ", e);
				return new Failure<String>("Please check the username and password and try again.");
			}
			
			progressContainer.SetProgressAmount(0.99);

			// Only the first entry counts. A null or empty list, or a null or empty number in that
			// first entry, gives the same "no barcode" Failure.
			if ((fusionIDs == null) || (fusionIDs.size() == 0) || (fusionIDs.get(0).AppBarcodeIdNumber == null) || fusionIDs.get(0).AppBarcodeIdNumber.isEmpty()) {
				return new Failure<String>("There is no barcode yet set up for you.");
			}

			String barcode = fusionIDs.get(0).AppBarcodeIdNumber;

			return new Success<String>(barcode);
		} else {
			List<ID> fusionIDs;
			try {
				fusionIDs = FusionRestClient.GetIDs(baseURL, fusionToken.AccessToken);
			} catch (IOException e) {
				Log.e(TAG, "GetAppBarcodeFromFusion: ", e);
				return new Failure<String>("Please check the username and password and try again.");
			}

			progressContainer.SetProgressAmount(0.99);

			if ((fusionIDs == null) || (fusionIDs.size() == 0) || (fusionIDs.get(0).AppBarcodeIdNumber == null) || fusionIDs.get(0).AppBarcodeIdNumber.isEmpty()) {
				return new Failure<String>("There is no barcode yet set up for you.");
			}

			String barcode = fusionIDs.get(0).AppBarcodeIdNumber;

			return new Success<String>(barcode);
		}
	}

	/**
	 * Uses the token passed in and the selected school's id from the app configuration, with no
	 * login or version step and no progress updates.
	 */
	public static Result<String> GetAppBarcodeFromCMS(ProgressAmount progressContainer, Context context, String baseUrl, String token) {
		Guard.AssertIsNotNull(progressContainer);

		// Verify internet connected.
		if (!IsConnectedToInternet(context)) {
			return new Failure<String>("App is not connected to the internet.");
		}
		List<ID> cmsIDs;
		try {
			cmsIDs = CmsRestClient.GetCmsIDs(RecdApplication.getConfiguration().getSelectedSchool().school_id, token, baseUrl);
		} catch (IOException e) {
			Log.e(TAG, "GetAppBarcodeFromFusion: ", e);
			return new Failure<String>("Please check the username and password and try again.");
		}
		// Applies the same first-entry rule as the Fusion path.
		if ((cmsIDs == null) || (cmsIDs.size() == 0) || (cmsIDs.get(0).AppBarcodeIdNumber == null) || cmsIDs.get(0).AppBarcodeIdNumber.isEmpty()) {
			return new Failure<String>("There is no barcode yet set up for you.");
		} else {
			return new Success<String>(cmsIDs.get(0).AppBarcodeIdNumber);
		}
	}

}
