/*
 * Connects an app to an organisation's data on Firebase and to a report web service. authenticate
 * comes first: it looks up the gapn under gapns/ on the base Firebase to get the app id, sets
 * dataRef, and checks the app's numeric access under access/. It then stores gapn and calls
 * connectFirebase, which sets rootRef, starts syncSchedules and calls onReady. Later calls read
 * vehicles, routes, login states and locations, or attach listeners on DLoc and DAex.
 * syncSchedules copies DCnf config into preferences keyed by gapn and vehicle id, which
 * getAlertSchedule, isActiveNow and hasRoute then read without network access. fetchReport serves
 * a per-vehicle report from a same-day preference cache or over Volley, then groups its stops by
 * weekday. rootRef, firebaseAppId and moverslService are static, so all instances share them.
 */
package com.solravex.connector;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.firebase.client.ChildEventListener;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.solravex.vtlib.AppPreferences;
import com.solravex.vtlib.R;
import com.solravex.vtlib.VTLib;
import com.solravex.vtlib.VehicleEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Until authenticate has resolved the app id and access, rootRef and dataRef stay null and
 * the methods that check them return without calling back.
 */
public class SolraVexConnector {
	/**
	 * Set by authenticate before any lookup starts, so the denial paths and connectFirebase, which
	 * only authenticate reaches, always have it.
	 */
	private ConnectionCallback connectionCallback;
	/**
	 * Base Firebase URL from resources; authenticate reads the gapns/ and access/ nodes under it.
	 */
	private final String moversTrackBaseUrl;

	private Firebase baseRef;
	/**
	 * Organisation root on the resolved app, set by authenticate as soon as the app id is known.
	 * syncSchedules and loadRoute read through it, while the other readers use rootRef, which
	 * connectFirebase points at the same URL.
	 */
	private Firebase dataRef;

	/**
	 * Serves both as a path segment in the Firebase URLs and as part of the preference keys
	 * written by syncSchedules, so changing it switches which cached schedules are read.
	 */
	private String gapn;
	private static String firebaseAppId;

	private LoginStateCallback loginStateCallback;
	private StateListener stateListener;
	/**
	 * Numeric access read in authenticate; connectFirebase reports admin only when it is 0.
	 */
	private long accessLevel;
	/**
	 * Caches Firebase references under the app id and gapn joined with an underscore. For example,
	 * app "demo" and gapn "g1" give the key "demo_g1", so reconnecting to the same organisation
	 * reuses the reference.
	 */
	private HashMap<String, Firebase> firebaseCache = new HashMap<>();

	/**
	 * Hands the key and raw value of added or changed children to handleUpdate; removals, moves
	 * and cancellation are ignored.
	 */
	private ChildEventListener vehicleUpdateListener = new ChildEventListener() {
		@Override
		public void onChildAdded(DataSnapshot dataSnapshot, String s) {
			Log.v("mUpdateEventListener", "onChildAdded dataSnapshot " + dataSnapshot + ",s " + s);
			String vehicleId = dataSnapshot.getKey();
			Object value = dataSnapshot.getValue();
			handleUpdate(vehicleId, value);
		}

		@Override
		public void onChildChanged(DataSnapshot dataSnapshot, String s) {

			String vehicleId = dataSnapshot.getKey();
			Object value = dataSnapshot.getValue();
			handleUpdate(vehicleId, value);
		}

		@Override
		public void onChildRemoved(DataSnapshot dataSnapshot) {

		}

		@Override
		public void onChildMoved(DataSnapshot dataSnapshot, String s) {

		}

		@Override
		public void onCancelled(FirebaseError firebaseError) {

		}
	};
	private static Firebase rootRef;//This is the reference for the organisation

	/**
	 * Only changes are reported here; the starting values come from the one-time read in
	 * setLoginStateCallback.
	 */
	private ChildEventListener loginStateEventListener = new ChildEventListener() {
		@Override
		public void onChildAdded(com.firebase.client.DataSnapshot snapshot, String previousChildKey) {
		}

		@Override
		public void onChildChanged(com.firebase.client.DataSnapshot snapshot, String previousChildKey) {

			// The child key is taken as the vehicle id and its value as that vehicle's login flag.
			String strVehicleId = snapshot.getKey();

			Boolean blnLoginState = snapshot.getValue(Boolean.class);

			Log.v("SolraVexConnector", "mFirebaseVehiclesLoginStateListener onChildChanged " + strVehicleId + " blnLoginState " + blnLoginState);

			// removeLoginStateListener clears the callback, so a change arriving afterwards is
			// dropped here.
			if (loginStateCallback != null) {
				loginStateCallback.onVehicleStateChanged(strVehicleId, blnLoginState);
			}
		}

		@Override
		public void onChildRemoved(com.firebase.client.DataSnapshot snapshot) {
		}

		@Override
		public void onChildMoved(com.firebase.client.DataSnapshot snapshot, String previousChildKey) {

		}

		@Override
		public void onCancelled(com.firebase.client.FirebaseError error) {
		}
	};
	/**
	 * Static, so requestReport in every instance uses the URL from the most recently constructed
	 * connector.
	 */
	private static String moverslService;

	public SolraVexConnector(Context context) {
		Firebase.setAndroidContext(context);
		// Preference store that syncSchedules writes and that the schedule and route checks read.
		prefStore = VTLib.getAppPref();
		// Falls back to an empty gapn until authenticate replaces it.
		gapn = VTLib.getAppPref().getString("pref_gapn", "");
		moversTrackBaseUrl = context.getString(R.string.MoversTrackBaseUrl);
		moverslService = context.getString(R.string.MoversServiceUrl);
	}

	// Vehicle updates are not processed.
	private void handleUpdate(String vehicleId, Object value) {
	}


	private final AppPreferences prefStore;


	// Schedules
	private static void putTimestamp(JSONObject joData, long timestamp, long tt) {
		try {
			if (tt == 2L)
				joData.put("ext", timestamp);
			else
				joData.put("ent", timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the report's "stops" array into a map from Calendar weekday (1 for Sunday to 7 for
	 * Saturday) to a JSON object mapping stop id to entry and exit times, then calls onData once
	 * with the whole map. For example, stop "s1" with tt 1 at Monday 08:00 and tt 2 at Monday
	 * 15:00 gives {2: {"s1": {"ent": ..., "ext": ...}}}. If "stops" is missing, the JSONException
	 * is caught and the listener is not called.
	 */
	private void groupStopsByDay(final JSONObject joGPSReport, final String strVehicleId, final String strTripType, VehicleEventListener vehicleEventListener) {
		try {

			JSONArray jaStops = joGPSReport.getJSONArray("stops");
			HashMap<Integer, ArrayList<JSONObject>> hmPickupDrop = new HashMap<Integer, ArrayList<JSONObject>>();
			// One Calendar in the default time zone is reused for all stops, so the weekday
			// depends on the device's zone.
			Calendar calendar = Calendar.getInstance();

			for (int i = 0; i < jaStops.length(); i++) {
				JSONObject joPickDrop = jaStops.getJSONObject(i);
				// Stops without a "ti" timestamp are left out of every day.
				if (joPickDrop.has("ti")) {
					long lTimeStamp = joPickDrop.getLong("ti");
					calendar.setTimeInMillis(lTimeStamp);
					int intDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

					ArrayList<JSONObject> alReport = null;
					if (hmPickupDrop.containsKey(intDayOfWeek)) {
						alReport = hmPickupDrop.get(intDayOfWeek);

						alReport.add(joPickDrop);
					} else {
						alReport = new ArrayList<JSONObject>();
						alReport.add(joPickDrop);
					}

					hmPickupDrop.put(intDayOfWeek, alReport);
				}
			}

			HashMap<Integer, JSONObject> hmSchedules = new HashMap<>();

			// sort the list by time
			Set<Map.Entry<Integer, ArrayList<JSONObject>>> set = hmPickupDrop.entrySet();
			for (Map.Entry<Integer, ArrayList<JSONObject>> entry : set) {
				Integer intDayOfWeek = entry.getKey();
				ArrayList<JSONObject> alReport = entry.getValue();
				// Sorts each day's stops by ascending time. The sign is returned instead of
				// casting the long difference to int, which could overflow for far-apart
				// timestamps. Because of this order, a later stop with the same id and tt
				// overwrites an earlier one.
				Collections.sort(alReport, new Comparator<JSONObject>() {
					@Override
					public int compare(final JSONObject o1, final JSONObject o2) {
						long lDiff = 0;
						try {
							lDiff = o1.getLong("ti") - o2.getLong("ti");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return lDiff < 0 ? -1 : (lDiff > 0 ? 1 : 0);
					}
				});

				JSONObject joSchedule = new JSONObject();

				for (int i = 0; i < alReport.size(); i++) {
					JSONObject joPickDrop = alReport.get(i);
					// A stop missing "si" or "tt", or holding a non-numeric value there, is
					// skipped by the outer catch without affecting the rest of the day.
					try {
						String strStopId = joPickDrop.getString("si");
						long lTimeStamp = joPickDrop.getLong("ti");
						long tt = joPickDrop.getInt("tt");

						try {
							// Reusing the stop's existing object keeps its entry and exit times
							// side by side.
							if (joSchedule.has(strStopId)) {
								JSONObject joData = joSchedule.getJSONObject(strStopId);
								putTimestamp(joData, lTimeStamp, tt);
							} else {

								JSONObject joData = new JSONObject();

								putTimestamp(joData, lTimeStamp, tt);

								joSchedule.put(strStopId, joData);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
					}
				}

				hmSchedules.put(intDayOfWeek, joSchedule);
			}


			vehicleEventListener.onData(strVehicleId, strTripType, hmSchedules);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the report with a GET, since the request body is null. On success it caches the
	 * report with today's day of year before grouping it; on failure the listener gets onError
	 * with Volley's message.
	 */
	private void requestReport(final String strVehicleId, final String strTripType, final VehicleEventListener vehicleEventListener) {
		String moversVeeslUrl=moverslService+"vees/";
		// For example, vehicle "V1", trip type "0" and gapn "g1" give moverslService +
		// "vees/?id=V1&type=0&gapn=g1".
		String strRequestUrl = moversVeeslUrl+"?id=" + strVehicleId + "&type=" + strTripType + "&gapn=" + gapn;
		JsonObjectRequest jsonRequest = new JsonObjectRequest(strRequestUrl, null, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				parseReport((JSONObject) response);
			}

			public void parseReport(JSONObject joReport) {
				Calendar calendar = Calendar.getInstance();
				int intDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);

				JSONObject joRequest = new JSONObject();
				try {
					joRequest.put("fdoy", intDayOfYear);
					joRequest.put("report", joReport);

					// The key joins vehicle id and trip type directly, so "V1" and "0" give
					// "pref_arival_dept_reportV10"; fetchReport reads the same key.
					VTLib.getAppPref().putString("pref_arival_dept_report" + strVehicleId + strTripType, joRequest.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				groupStopsByDay(joReport, strVehicleId, strTripType, vehicleEventListener);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				vehicleEventListener.onError(error.getMessage());
			}
		});

		// The request runs asynchronously, so this method returns before either listener is
		// called.
		VTLib.getAjax().addToRequestQueue(jsonRequest);
	}

	/**
	 * Sets rootRef for the current app id and gapn, reusing a cached reference when one exists,
	 * then starts the schedule sync and reports readiness. syncSchedules only starts a single
	 * read, so onReady can fire before the DCnf values reach the preferences.
	 */
	private void connectFirebase() {

		rootRef = firebaseCache.get(firebaseAppId + "_" + gapn);
		if (rootRef == null) {
			String strFirebase = "https://" + firebaseAppId + ".firebaseio.com/" + gapn + "/";
			rootRef = new Firebase(strFirebase);
			firebaseCache.put(firebaseAppId + "_" + gapn, rootRef);
		} else {

			//this was disconnected
			Firebase.goOnline();
		}
		syncSchedules();
		connectionCallback.onReady(accessLevel == 0);
	}


	public String getAlertSchedule(String strVehicleId) {
		String strJoSchedule = prefStore.getString("pref_alert_schedule" + gapn + strVehicleId, "");
		return strJoSchedule;
	}

	// Syncs all the details from schedule
	public void syncSchedules() {

		if (dataRef == null)
			return;

		// Reads DCnf once. For each vehicle child it stores the "asc" object as JSON and the "rut"
		// droute and proute values as decimal strings. Vehicles absent from DCnf keep whatever was
		// stored earlier, since nothing is deleted.
		dataRef.child("DCnf").addListenerForSingleValueEvent(new com.firebase.client.ValueEventListener() {
			@Override
			public void onDataChange(com.firebase.client.DataSnapshot dataSnapshot) {

				Map<String, Object> dataMap1 = (Map<String, Object>) dataSnapshot.getValue();
				if (dataMap1 == null)
					return;

				Set<Map.Entry<String, Object>> setVehicleAscRutMap = dataMap1.entrySet();

				for (Map.Entry<String, Object> entryVehicleAscRut : setVehicleAscRutMap) {
					String strVehicleId = entryVehicleAscRut.getKey();

					Map<String, Object> dataMap2 = (Map<String, Object>) entryVehicleAscRut.getValue();

					JSONObject joConfig = new JSONObject(dataMap2);
					if (joConfig.has("asc")) {
						try {
							JSONObject joAsc = joConfig.getJSONObject("asc");

							prefStore.putString("pref_alert_schedule" + gapn + strVehicleId, joAsc.toString());

							Log.v("SolraVexConnector", "joAsc " + joAsc.toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}


					if (joConfig.has("rut")) {

						try {
							JSONObject joRut = joConfig.getJSONObject("rut");

							if (joRut.has("droute")) {

								try {
									long lDropRoute = joRut.getLong("droute");

									// Saved as a string so hasRoute can test presence by length
									// alone.
									prefStore.putString("pref_droute_timestamp" + gapn + strVehicleId, "" + lDropRoute);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							if (joRut.has("proute")) {
								try {
									long lPickRoute = joRut.getLong("proute");

									prefStore.putString("pref_proute_timestamp" + gapn + strVehicleId, "" + lPickRoute);
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}


						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}
			}

			@Override
			public void onCancelled(com.firebase.client.FirebaseError firebaseError) {

			}

		});
	}

	public void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}

	public void fetchLocations(final LocationCallback locationCallback) {

		// Reads the whole DLoc node once through the Firebase REST interface (the .json suffix)
		// with Volley rather than through rootRef, so it needs firebaseAppId and gapn but not
		// rootRef.
		String strFirebase = "https://" + firebaseAppId + ".firebaseio.com/" + gapn + "/DLoc.json";

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(strFirebase, null, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				parseLocations((JSONObject) response);
			}

			public void parseLocations(JSONObject joData) {

				locationCallback.onLocations(joData);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// Reports failure with an empty message rather than Volley's.
				locationCallback.onError("");
			}
		});


		VTLib.getAjax().addToRequestQueue(jsonObjectRequest);
	}

	public void loadVehicles(final VehiclesCallback vehiclesCallback) {

		if (rootRef == null)
			return;

		// Reads Data/Vehicles once and passes the raw map on; the callback gets null when the node
		// is empty.
		rootRef.child("Data/Vehicles").addListenerForSingleValueEvent(new com.firebase.client.ValueEventListener() {
			@Override
			public void onDataChange(com.firebase.client.DataSnapshot dataSnapshot) {
				Log.v("SolraVexConnector", dataSnapshot.toString());

				HashMap<String, Object> hmVehicles = (HashMap<String, Object>) dataSnapshot.getValue();

				vehiclesCallback.onVehiclesLoaded(hmVehicles);
			}

			@Override
			public void onCancelled(com.firebase.client.FirebaseError firebaseError) {

			}

		});
	}

	/**
	 * Stores the callback and attaches a child listener on DLin for later changes. It then does
	 * one full read of DLin to report every vehicle's current state.
	 */
	public void setLoginStateCallback(final LoginStateCallback loginStateCallback) {

		if (rootRef == null)
			return;

		this.loginStateCallback = loginStateCallback;

		rootRef.child("DLin").addChildEventListener(loginStateEventListener);

		com.firebase.client.ValueEventListener loginStateValueListener = new com.firebase.client.ValueEventListener() {
			@Override
			public void onDataChange(com.firebase.client.DataSnapshot dataSnapshot) {

				// DLin is read as a flat map from vehicle id to Boolean, and every entry is sent
				// to the callback.
				HashMap<String, Boolean> hmLoginState = dataSnapshot.getValue(HashMap.class);
				if (hmLoginState != null) {
					Set<String> setLoginState = hmLoginState.keySet();
					for (String strVehicleId : setLoginState) {
						Boolean blnLoginState = hmLoginState.get(strVehicleId);
						if (SolraVexConnector.this.loginStateCallback != null) // the listeners might be
						// removed
						{
							SolraVexConnector.this.loginStateCallback.onVehicleStateChanged(strVehicleId, blnLoginState);
						}
					}
				}

				rootRef.child("DLin").removeEventListener(this);
			}

			@Override
			public void onCancelled(com.firebase.client.FirebaseError firebaseError) {

			}
		};
		rootRef.child("DLin").addListenerForSingleValueEvent(loginStateValueListener);
	}

	// strTripType 0 reads the "p" routes, anything else the "d" routes
	public void loadRoute(final String routeId, final int strTripType, final RoutesCallback routesCallback) {
		if (dataRef == null)
			return;
		String strRouteType = strTripType == 0 ? "p" : "d";
		// Reads Data/Routes/<routeId>/<p or d> once and casts the value to ArrayList. A missing
		// node reports onError instead of onRoutes.
		dataRef.child("Data/Routes/").child(routeId).child(strRouteType).addListenerForSingleValueEvent(new com.firebase.client.ValueEventListener() {
			@Override
			public void onDataChange(com.firebase.client.DataSnapshot dataSnapshot) {
				ArrayList routes = (ArrayList) dataSnapshot.getValue();
				if (routes == null) {
					routesCallback.onError("No routes avaiable");
				} else {
					routesCallback.onRoutes(routeId, strTripType, routes);
				}
			}

			@Override
			public void onCancelled(com.firebase.client.FirebaseError firebaseError) {

			}

		});
	}

	public void addLocationChainListener(String strVehicleId, ValueEventListener valueEventListener) {

		if (rootRef == null)
			return;

		// Removing before adding keeps one registration of this listener at DLoc/<vehicleId>, so
		// repeating the call with the same listener does not stack a second one.
		rootRef.child("DLoc").child(strVehicleId).removeEventListener(valueEventListener);
		rootRef.child("DLoc").child(strVehicleId).addValueEventListener(valueEventListener);
	}

	/**
	 * Runs two nested single reads on the base Firebase: gapns/<gapn> for the app id, then
	 * access/<gapn>/app/<appId> for the access level. A missing credential, a cancelled read or a
	 * non-Long access value ends in onAccessDenied; only a Long lets the connection go ahead.
	 */
	public void authenticate(final String strGAPN, final String moversAppId, final ConnectionCallback connectionCallback) {

		// Puts the client back online in case disconnect took it offline.
		Firebase.goOnline();
		baseRef = new Firebase(moversTrackBaseUrl);
		this.connectionCallback = connectionCallback;

		String strPath = "gapns/" + strGAPN;

		baseRef.child(strPath).addListenerForSingleValueEvent(new com.firebase.client.ValueEventListener() {
			@Override
			public void onDataChange(com.firebase.client.DataSnapshot snapshot) {
				Log.v("SolraVexConnector", "joConnectionCredential " + snapshot);

				Map<String, Object> mapCredential = (Map<String, Object>) snapshot.getValue();
				if (mapCredential == null) {
					SolraVexConnector.this.connectionCallback.onAccessDenied();
					return;
				}
				Log.v("authenticate", mapCredential.toString());

				// Stored in a static field, so it also applies to every other instance.
				firebaseAppId = (String) mapCredential.get("fbid");

				dataRef = new Firebase("https://" + firebaseAppId + ".firebaseio.com/" + strGAPN + "/");

				String strAccessPath = "access/" + strGAPN + "/app/" + moversAppId;


				baseRef.child(strAccessPath).addListenerForSingleValueEvent(new com.firebase.client.ValueEventListener() {
					@Override
					public void onDataChange(com.firebase.client.DataSnapshot snapshot) {
						Object o=snapshot.getValue();
						// Access must be a Long: 0 leads to onReady(true) and 3 to onReady(false),
						// while a string such as "0" or a missing node leads to onAccessDenied.
						if(o==null||!(o instanceof Long)) {
							SolraVexConnector.this.connectionCallback.onAccessDenied();
							return;
						}
						accessLevel =(Long) o;


						// gapn changes only here, after access is granted, so preference keys keep
						// using the previous gapn until then.
						gapn = strGAPN;
						connectFirebase();
					}

					@Override
					public void onCancelled(FirebaseError firebaseError) {
						SolraVexConnector.this.connectionCallback.onAccessDenied();
					}
				});


			}

			@Override
			public void onCancelled(FirebaseError firebaseError) {
				SolraVexConnector.this.connectionCallback.onAccessDenied();
			}
		});
	}

	/**
	 * Uses the cached report only if it was saved on the same day of the year. For example, a
	 * report saved on day 45 is reused on day 45, but read on day 46 it triggers requestReport.
	 * Unreadable cache JSON also falls back to a new request.
	 */
	public void fetchReport(final String strVehicleId, final String strTripType, final VehicleEventListener vehicleEventListener) {
		String strDepArrReportCache = VTLib.getAppPref().getString("pref_arival_dept_report" + strVehicleId + strTripType, "");

		if (strDepArrReportCache.length() > 0) {
			try {
				JSONObject joRequest = new JSONObject(strDepArrReportCache);
				int intDayOfYear = joRequest.getInt("fdoy");
				Calendar calendar = Calendar.getInstance();
				int intCurrDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
				if (intDayOfYear == intCurrDayOfYear) {
					JSONObject joReport = joRequest.getJSONObject("report");
					groupStopsByDay(joReport, strVehicleId, strTripType, vehicleEventListener);
				} else {
					requestReport(strVehicleId, strTripType, vehicleEventListener);
				}
			} catch (JSONException e) {
				requestReport(strVehicleId, strTripType, vehicleEventListener);
				e.printStackTrace();
			}
		} else {
			requestReport(strVehicleId, strTripType, vehicleEventListener);
		}
	}

	// strTripType = 0 for pickup, otherwise drop
	// Checks whether the current time lies inside the alert time window
	public boolean isActiveNow(String strVehicleId, int strTripType) {

		// Starts from defaults: the pickup window opens at 00:00 and the drop window at 12:00,
		// each 720 minutes long; stored values override them.
		String strAlertTime = prefStore.getString("pref_alert_schedule" + gapn + strVehicleId, "");
		long lHour = strTripType == 0 ? 0 : 12;
		long lMinute = 0;
		long lTotalMinutes = 720; // 12 hours

		if (strAlertTime.length() > 0) {
			try {
				JSONObject joSchedule = new JSONObject(strAlertTime);
				JSONObject joRoute;
				if (strTripType == 0) {
					// The proute and droute entries are themselves JSON strings, read with
					// getString and parsed again. On a failure, the values read so far are kept
					// and the defaults remain for the rest.
					String strPRoute = joSchedule.getString("proute");
					joRoute = new JSONObject(strPRoute);
				} else {
					String strDRoute = joSchedule.getString("droute");
					joRoute = new JSONObject(strDRoute);
				}

				if (joRoute.has("m"))
					lMinute = joRoute.getInt("m");

				if (joRoute.has("h"))
					lHour = joRoute.getInt("h");

				if (joRoute.has("d"))
					lTotalMinutes = joRoute.getInt("d");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		Calendar calendar = Calendar.getInstance();
		long lCurrentMinuteOfDay = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
		long lDiff = lHour * 60 + lMinute;

		// Both ends are exclusive and the window does not wrap past midnight. For example, h 7, m
		// 30 and d 90 give a start of 450, so the window is active from 07:31 through 08:59; a
		// start of 1380 with d 120 only matches 23:01 to 23:59.
		boolean isAlertTime = lCurrentMinuteOfDay > lDiff && lCurrentMinuteOfDay < lDiff + lTotalMinutes;

		return isAlertTime;
	}

	public void removeLoginStateListener() {

		// Returns early when no login callback is set, so a second call does nothing.
		if (loginStateCallback == null)
			return;

		rootRef.child("DLin").removeEventListener(loginStateEventListener);
		loginStateCallback = null;
	}

	public void addArrivalExitListener(String strVehicleId, ValueEventListener valueEventListener) {

		if (rootRef == null)
			return;

		// Same remove-then-add rule as addLocationChainListener, applied to DAex/<vehicleId>.
		rootRef.child("DAex").child(strVehicleId).removeEventListener(valueEventListener);
		rootRef.child("DAex").child(strVehicleId).addValueEventListener(valueEventListener);
	}

	public void removeLocationChainListener(String strVehicleId, ValueEventListener valueEventListener) {
		if (valueEventListener == null || strVehicleId == null)
			return;

		rootRef.child("DLoc").child(strVehicleId).removeEventListener(valueEventListener);
	}

	public void removeArrivalExitListener(String strVehicleId, ValueEventListener valueEventListener) {
		if (valueEventListener == null || strVehicleId == null)
			return;

		rootRef.child("DAex").child(strVehicleId).removeEventListener(valueEventListener);
	}

	// pointType 0 for pickup, otherwise drop: a route exists once DCnf gave its timestamp (syncSchedules)
	public boolean hasRoute(String strVehicleId, int pointType) {
		// For example, gapn "g1", vehicle "V1" and pointType 0 give the key
		// "pref_proute_timestampg1V1".
		String key = (pointType == 0 ? "pref_proute_timestamp" : "pref_droute_timestamp") + gapn + strVehicleId;
		return prefStore.getString(key, "").length() > 0;
	}

	// Takes the Firebase client offline; connectFirebase puts it back online.
	public void disconnect() {
		Firebase.goOffline();
	}

}
