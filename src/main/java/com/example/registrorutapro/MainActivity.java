/*
 * Runs the main screen for a work shift: onCreate builds the view binding, loads saved driver and
 * vehicle data from preferences, creates a notification channel, and shows a mandatory start
 * dialog when the database has no saved route. It also starts anonymous Firebase sign-in, asking
 * for location permissions first if needed, and attaches listeners to the menu buttons. showStatus
 * writes a status into tvEstadoActual and passes it, with the five driver fields loaded in
 * onCreate, to LocationService through startLocationService. startDocumentScan checks device RAM
 * and Google Play services, then hands either an IntentSender or a failure to TaskCallbacks or
 * ScannerFailureListener. onCreate must have set binding before showStatus runs.
 */
package com.example.registrorutapro;

import callbacks.ForwardingSuccessListener;
import callbacks.ScanResultHandler;

import databinding.ActivityMainBinding;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.upload.AnonymousLoginListener;
import app.upload.DisallowInterceptTouchListener;
import app.upload.MenuClickListener;
import app.upload.RoleNavigationListener;
import app.RouteDbHelper;
import app.upload.ShiftStartClickListener;

import c.g;

import compat.ChannelSupport;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.e_2;
import com.google.android.gms.common.api.internal.a0_2;
import com.google.android.gms.common.api.internal.z_2;
import com.google.android.gms.common.api.k_2;
import com.google.android.gms.common.api.p_2;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.base.zav;
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzd;
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzmk;
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzml;
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzmm;
import com.google.android.gms.internal.mlkit_vision_document_scanner.zznu;
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzrc;
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzrn;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.mlkit.vision.documentscanner.internal.GmsDocumentScanningDelegateActivity;

import d.b_2;

import e3.c_2;

import f.i_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import l7.q_2;
import l7.r_2;

import scan.ScannerFailureListener;
import scan.TaskCallbacks;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBindings;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.FirebaseApp;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends i_2 {
    public ActivityMainBinding binding;
    public SharedPreferences prefs;
    public final int permissionRequestCode = 1001;
    /**
     * Holds the mode of the latest startDocumentScan call. It is written before any check, so it
     * is set even when the scan later fails to start.
     */
    public boolean fullScan;
    public final g scanLauncher = k(new ScanResultHandler(this), new b_2(2));
    /**
     * Fetched once in the constructor and reused by both sign-in paths: directly in onCreate, or
     * after the permission request in onRequestPermissionsResult.
     */
    public final FirebaseAuth auth;
    public RouteDbHelper dbHelper;
    public FusedLocationProviderClient fusedLocationClient;
    /**
     * The five driver fields start empty and are replaced from preferences in onCreate, which
     * turns every null read into an empty string. startLocationService copies all five into the
     * service intent.
     */
    public String driverName = "";
    public String driverDni = "";
    public String vehiclePlate = "";
    public String startKm = "";
    public String companyCode = "";
    /**
     * Id of the notification channel that onCreate registers on API 26 and above.
     */
    public final String channelId = "CANAL_LOGISTICA";

    public MainActivity() {
        FirebaseAuth instance = FirebaseAuth.getInstance();
        Intrinsics.checkNotNullExpressionValue(instance, "getInstance(...)");
        this.auth = instance;
    }

    /**
     * Builds scanner options, checks that the device can run the scanner, and ends with a Task
     * that holds either an IntentSender or an exception. The exception carries the reason: low
     * RAM, Play services too old or missing, or no IntentSender. Every branch leaves task
     * non-null, so the listeners at the end always attach.
     */
    public final void startDocumentScan(boolean fullScan) {
        this.fullScan = fullScan;
        n7.a_2 optionsBuilder = new n7.a_2();
        optionsBuilder.a = -1;
        optionsBuilder.b = new int[]{101};
        optionsBuilder.c = true;
        optionsBuilder.d = true;
        optionsBuilder.e = true;
        optionsBuilder.f = true;
        // copyOf pads the one-element array to length 2 with a zero, and the next line fills index
        // 1, so b ends as {102, 101}.
        optionsBuilder.b = Arrays.copyOf(new int[]{102}, 2);
        optionsBuilder.b[1] = 101;
        optionsBuilder.c = true;
        optionsBuilder.d = true;
        optionsBuilder.e = true;
        optionsBuilder.f = true;
        // A full scan sets a to 10 and any other call sets it to 1. The scanner options' a field
        // is later sent as the page-limit extra.
        optionsBuilder.a = fullScan ? 10 : 1;
        n7.b_2 options = new n7.b_2(optionsBuilder);
        o7.b_2 scanner = new o7.b_2(options);
        // Both timestamps are taken once, at the start. They are passed with every failure reason
        // reported through scanner.b below.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long currentTimeMillis = System.currentTimeMillis();
        Context applicationContext = getApplicationContext();
        // Wraps an event built from scanner.c and records it through scanner.d with the UI_CREATE
        // type. This happens before any availability check, so it runs on every call.
        zzmm scannerEvent = new zzmm();
        zznu optionsEvent = new zznu();
        optionsEvent.zze(scanner.c);
        scannerEvent.zzc(optionsEvent.zzg());
        zzrc wrappedEvent = zzrn.zze(scannerEvent);
        zzml eventType = zzml.ON_DEVICE_DOCUMENT_SCANNER_UI_CREATE;
        scanner.d.zzc(wrappedEvent, eventType);
        // If the ActivityManager is null, the RAM check is skipped and the flow goes straight to
        // the Play services checks.
        ActivityManager activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        Task task;
        // Device RAM and Play services checks; task stays null only when the scanner can be launched
        checks:
        {
            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                // totalMem is in bytes, so it is divided by 1024 three times. For example,
                // 2147483648 bytes gives 2.0 and passes, while 1610612736 bytes gives 1.5, which
                // fails the 1.7 check below.
                float totalRamGb = memoryInfo.totalMem / 1024.0F / 1024.0F / 1024.0F;
                String ramMessage = "total RAM (GB) = " + totalRamGb;
                if (Log.isLoggable("GmsDocumentScannerImpl", Log.DEBUG)) {
                    Log.d("GmsDocumentScannerImpl", ramMessage);
                }
                if (totalRamGb < 1.7F) {
                    scanner.b(zzmk.LOW_MEMORY, elapsedRealtime, currentTimeMillis);
                    task = Tasks.forException(new h7.a_2("Device RAM is below the minimal requirement for this feature: 1.7 GB"));
                    break checks;
                }
            }
            // The static flag o7.b_2.f is set true at the end of this block, so the feature
            // request runs only once while the class stays loaded.
            if (!o7.b_2.f) {
                ArrayList apis = new ArrayList<>();
                Feature[] features = scanner.b;
                apis.add(new q_2(features));
                Preconditions.checkArgument(!apis.isEmpty(), "APIs must not be empty.");
                k_2 settings = k_2.c;
                com.google.android.gms.common.api.i_2 api = f3.g.a;
                com.google.android.gms.common.api.d_2 apiOptions = e_2.h_2;
                f3.g apiClient = new f3.g(applicationContext, null, api, apiOptions, settings);
                f3.b_2 comparator = f3.b_2.a;
                // The TreeSet orders the features with the f3.b_2 comparator and drops entries
                // that it ranks equal. The request below therefore gets a sorted list without
                // duplicates.
                TreeSet featureSet = new TreeSet<>(comparator);
                int size = apis.size();
                int index = 0;
                while (index < size) {
                    Object apiEntry = apis.get(index);
                    index++;
                    Collections.addAll(featureSet, ((p_2) apiEntry).a());
                }
                ArrayList sortedFeatures = new ArrayList<>(featureSet);
                f3.a_2 apiRequest = new f3.a_2(sortedFeatures, true, null, null);
                Task requestTask;
                // With no features to ask for, the request ends at once with a ready result and no
                // call goes out.
                if (apiRequest.a.isEmpty()) {
                    requestTask = Tasks.forResult(new c_2(0, false));
                } else {
                    z_2 callBuilder = a0_2.a();
                    callBuilder.e = new Feature[]{zav.zaa};
                    callBuilder.c = true;
                    callBuilder.b = 27304;
                    callBuilder.d = new c0.g(apiClient, apiRequest);
                    requestTask = apiClient.doRead(callBuilder.a());
                }
                // requestTask does not feed into task. Only a failure listener is attached, and
                // the checks below continue whatever this request returns.
                requestTask.addOnFailureListener(r_2.a);
                o7.b_2.f = true;
            }
            int gmsVersion;
            // If the package is missing, gmsVersion becomes 0. That is below the threshold, so the
            // method ends with the "Feature not available" failure.
            try {
                PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo("com.google.android.gms", 0);
                gmsVersion = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("GooglePlayServicesUtil", "Google Play services is missing.");
                gmsVersion = 0;
            }
            String versionMessage = "gmsVersion=" + gmsVersion;
            if (Log.isLoggable("GmsDocumentScannerImpl", Log.DEBUG)) {
                Log.d("GmsDocumentScannerImpl", versionMessage);
            }
            // task stays null only when the version meets this threshold and the scan action
            // resolves to an activity. Every other case falls through to the too-old failure
            // below.
            if (gmsVersion >= 233900000) {
                PackageManager packageManager = applicationContext.getPackageManager();
                boolean activityAvailable;
                if (new Intent().setPackage("com.google.android.gms")
                        .setAction("com.google.android.gms.mlkit.ACTION_SCAN_DOCUMENT").resolveActivity(packageManager)
                        != null) {
                    activityAvailable = true;
                } else {
                    activityAvailable = false;
                }
                String availabilityMessage = "isDocScanActivityAvailable=" + activityAvailable;
                if (Log.isLoggable("GmsDocumentScannerImpl", Log.DEBUG)) {
                    Log.d("GmsDocumentScannerImpl", availabilityMessage);
                }
                if (activityAvailable) {
                    task = null;
                    break checks;
                }
            }
            scanner.b(zzmk.GOOGLE_PLAY_SERVICES_VERSION_TOO_OLD, elapsedRealtime, currentTimeMillis);
            task = Tasks.forException(new h7.a_2("Feature not available in the current version of the Google Play services"));
        }
        // A null task means every check passed, so the launch intent is built here.
        if (task == null) {
            o7.a_2 callbacksBinder = new o7.a_2();
            Bundle callbacksBundle = new Bundle();
            // The callbacks binder goes into its own Bundle, and that Bundle is added to the scan
            // intent as an extra under the same key.
            callbacksBundle.putBinder("bundle_binder_extra_callbacks", callbacksBinder);
            Intent delegateIntent = new Intent(this, GmsDocumentScanningDelegateActivity.class)
                    .putExtra("boolean_extra_request_uris_in_result_intent", true);
            Intent optionsIntent = new Intent().putParcelableArrayListExtra("uri_array_extra_initial_image_uris", null)
                    .putExtra("int_extra_default_capture_mode", 1)
                    .putExtra("boolean_extra_flash_mode_change_allowed", true);
            // The scanner's options supply the page limit, the result formats and the filter,
            // shadow-removal and stain-removal flags. The intent also asks for read-URI permission
            // and result URIs.
            n7.b_2 scannerOptions = scanner.a;
            Intent scanIntent = delegateIntent.putExtras(optionsIntent.putExtra("boolean_extra_gallery_import_allowed", true)
                    .putExtra("int_extra_page_limit_max", scannerOptions.a)
                    .putExtra("boolean_extra_page_edit_listener_enabled", false)
                    .putExtra("int_array_extra_result_formats", scannerOptions.b)
                    .putExtra("boolean_extra_enable_all_new_features_by_default", scannerOptions.c)
                    .putExtra("boolean_extra_filter_allowed", scannerOptions.d)
                    .putExtra("boolean_extra_shadow_removal_allowed", scannerOptions.e)
                    .putExtra("boolean_extra_stain_removal_allowed", scannerOptions.f)).setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .putExtra("bundle_binder_extra_callbacks", callbacksBundle);
            // Only when this app's own package name equals the Play services package is the intent
            // passed through GmsDocumentScanningDelegateActivity.l and pointed at
            // DocumentScanningActivity. Otherwise scanIntent is used unchanged.
            Intent launchIntent = applicationContext.getPackageName().equals("com.google.android.gms")
                    ? GmsDocumentScanningDelegateActivity.l(applicationContext, scanIntent)
                    .setComponent(new ComponentName("com.google.android.gms",
                    "com.google.android.gms.mlkit.docscan.ui.DocumentScanningActivity")) : scanIntent;
            // The static counter is post-incremented on each call, so successive PendingIntents
            // get different request codes. They are created immutable.
            PendingIntent pendingIntent = zzd.zza(this, o7.b_2.g_2++, launchIntent, PendingIntent.FLAG_IMMUTABLE, 0);
            // A null PendingIntent is reported as UNKNOWN_ERROR and turned into a failed task
            // instead of a result.
            if (pendingIntent == null) {
                scanner.b(zzmk.UNKNOWN_ERROR, elapsedRealtime, currentTimeMillis);
                task = Tasks.forException(new h7.a_2("Failed to create IntentSender"));
            } else {
                task = Tasks.forResult(pendingIntent.getIntentSender());
            }
        }
        // Success goes through ForwardingSuccessListener to TaskCallbacks for this activity.
        // Failure, from any branch above, goes to ScannerFailureListener.
        TaskCallbacks onScanReady = new TaskCallbacks(this);
        task.addOnSuccessListener(new ForwardingSuccessListener(onScanReady)).addOnFailureListener(new ScannerFailureListener(this));
    }

    /**
     * Needs binding from onCreate; before that the Intrinsics call throws, and the throw null
     * after it is never reached. color must be parseable by Color.parseColor, for example
     * "#FF0000". Otherwise it throws before the service is started, after the text has already
     * changed.
     */
    public final void showStatus(String status, String color) {
        ActivityMainBinding activityMainBinding = binding;
        if (activityMainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding.tvEstadoActual.setText(status);
        ActivityMainBinding activityMainBinding2 = binding;
        if (activityMainBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding2.tvEstadoActual.setTextColor(Color.parseColor(color));
        startLocationService(status);
    }

    /**
     * Order matters here. The binding is built and set before anything uses it, preferences are
     * read before the dialog and buttons use them, and sign-in or the permission request comes
     * before the listeners are wired.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseApp.initializeApp(this);
        // Inflated with no parent and not attached; setContentView attaches it once all required
        // views are found.
        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        ActivityMainBinding activityMainBinding = null;
        int missingId;
        // Every required view must be present; the first missing one is reported by its resource name
        bind:
        {
            // missingId is updated before each lookup, so a break names the view that was not
            // found. For example, a missing btnPausa leaves missingId at R.id.btnPausa, and the
            // exception message ends with that id's resource name.
            missingId = R.id.btnConduccion;
            Button btnConduccion = (Button) ViewBindings.findChildViewById(root, R.id.btnConduccion);
            if (btnConduccion == null) break bind;
            missingId = R.id.btnEnviarAlDrive;
            // Some views, such as this one, are only checked for presence. The binding keeps just
            // the views passed to its constructor.
            if ((Button) ViewBindings.findChildViewById(root, R.id.btnEnviarAlDrive) == null) break bind;
            missingId = R.id.btnEnviarReporte;
            Button btnEnviarReporte = (Button) ViewBindings.findChildViewById(root, R.id.btnEnviarReporte);
            if (btnEnviarReporte == null) break bind;
            missingId = R.id.btnIrWeb;
            Button btnIrWeb = (Button) ViewBindings.findChildViewById(root, R.id.btnIrWeb);
            if (btnIrWeb == null) break bind;
            missingId = R.id.btnMostrarQR;
            Button btnMostrarQR = (Button) ViewBindings.findChildViewById(root, R.id.btnMostrarQR);
            if (btnMostrarQR == null) break bind;
            missingId = R.id.btnPausa;
            Button btnPausa = (Button) ViewBindings.findChildViewById(root, R.id.btnPausa);
            if (btnPausa == null) break bind;
            missingId = R.id.btnSalir;
            Button btnSalir = (Button) ViewBindings.findChildViewById(root, R.id.btnSalir);
            if (btnSalir == null) break bind;
            missingId = R.id.btnSeleccionarArchivo;
            if ((Button) ViewBindings.findChildViewById(root, R.id.btnSeleccionarArchivo) == null) break bind;
            missingId = R.id.btnSubirAlbaran;
            Button btnSubirAlbaran = (Button) ViewBindings.findChildViewById(root, R.id.btnSubirAlbaran);
            if (btnSubirAlbaran == null) break bind;
            missingId = R.id.btnSubirTicket;
            Button btnSubirTicket = (Button) ViewBindings.findChildViewById(root, R.id.btnSubirTicket);
            if (btnSubirTicket == null) break bind;
            missingId = R.id.btnTrabajo;
            Button btnTrabajo = (Button) ViewBindings.findChildViewById(root, R.id.btnTrabajo);
            if (btnTrabajo == null) break bind;
            missingId = R.id.etDniConductor;
            if ((EditText) ViewBindings.findChildViewById(root, R.id.etDniConductor) == null) break bind;
            missingId = R.id.etEmail;
            if ((EditText) ViewBindings.findChildViewById(root, R.id.etEmail) == null) break bind;
            missingId = R.id.indicadorActivo;
            if (ViewBindings.findChildViewById(root, R.id.indicadorActivo) == null) break bind;
            missingId = R.id.loadingBar;
            if ((ProgressBar) ViewBindings.findChildViewById(root, R.id.loadingBar) == null) break bind;
            missingId = R.id.spinnerTipoDocumento;
            if ((Spinner) ViewBindings.findChildViewById(root, R.id.spinnerTipoDocumento) == null) break bind;
            missingId = R.id.tvEstadoActual;
            TextView tvEstadoActual = (TextView) ViewBindings.findChildViewById(root, R.id.tvEstadoActual);
            if (tvEstadoActual == null) break bind;
            // The layout root is cast to ScrollView, so the layout must have a ScrollView at its
            // root or this cast throws.
            activityMainBinding = new ActivityMainBinding((ScrollView) root, btnConduccion, btnEnviarReporte, btnIrWeb,
                    btnMostrarQR, btnPausa, btnSalir, btnSubirAlbaran, btnSubirTicket, btnTrabajo, tvEstadoActual);
        }
        if (activityMainBinding == null) {
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // binding is set here and read by every listener setup below and by showStatus.
        binding = activityMainBinding;
        setContentView(root);

        dbHelper = new RouteDbHelper(this);
        // MODE_PRIVATE keeps the preferences private to this app. The same file and keys are read again
        // below.
        prefs = getSharedPreferences("MisDatosJornada", MODE_PRIVATE);

        // Each value defaults to an empty string when the key is absent, and any null is replaced
        // with "", so the fields never hold null.
        driverName = prefs.getString("nombre", "");
        if (driverName == null) driverName = "";
        driverDni = prefs.getString("dni", "");
        if (driverDni == null) driverDni = "";
        vehiclePlate = prefs.getString("matricula", "");
        if (vehiclePlate == null) vehiclePlate = "";
        startKm = prefs.getString("kmInicio", "");
        if (startKm == null) startKm = "";
        companyCode = prefs.getString("codigoEmpresa", "");
        if (companyCode == null) companyCode = "";

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Notification channels exist only from API 26; on older versions no channel is created.
        if (Build.VERSION.SDK_INT >= 26) {
            ChannelSupport.prepare();
            NotificationChannel channel = ChannelSupport.create(channelId);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // A saved route only logs a message and skips the start dialog. Only when getSavedRoute
        // returns null is the driver asked for the shift data.
        String rutaGuardada = dbHelper.getSavedRoute();
        if (rutaGuardada != null) {
            Log.d("SQLITE_OK", "Ruta rescatada de la memoria: " + rutaGuardada + ". Evitando duplicados en la Web App.");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            Intrinsics.checkNotNullExpressionValue(inflater, "getLayoutInflater(...)");
            View layoutView = inflater.inflate(R.layout.dialog_inicio_cae, null);
            EditText etMatricula = layoutView.findViewById(R.id.etMatricula);
            EditText etNombre = layoutView.findViewById(R.id.etNombre);
            EditText etDni = layoutView.findViewById(R.id.etDni);
            EditText etKm = layoutView.findViewById(R.id.etKm);
            EditText etCodigoEmpresa = layoutView.findViewById(R.id.etCodigoEmpresa);
            SignatureView signatureView = layoutView.findViewById(R.id.signatureView);
            Button btnClearSignature = layoutView.findViewById(R.id.btnClearSignature);
            // Each dialog view is null-checked, so a missing view skips its setup instead of
            // throwing.
            if (btnClearSignature != null) {
                btnClearSignature.setOnClickListener(new ClearSignatureListener(signatureView));
            }
            if (signatureView != null) {
                // The signature view gets its own touch listener so that drawing on it works
                // inside the dialog's scrolling layout.
                signatureView.setOnTouchListener(new DisallowInterceptTouchListener());
            }

            // The current field value is the default, so a key that is absent keeps the value
            // loaded above.
            vehiclePlate = prefs.getString("matricula", vehiclePlate);
            if (vehiclePlate == null) vehiclePlate = "";
            driverName = prefs.getString("nombre", driverName);
            if (driverName == null) driverName = "";
            driverDni = prefs.getString("dni", driverDni);
            if (driverDni == null) driverDni = "";
            companyCode = prefs.getString("codigoEmpresa", companyCode);
            if (companyCode == null) companyCode = "";

            if (etMatricula != null) etMatricula.setText(vehiclePlate);
            if (etNombre != null) etNombre.setText(driverName);
            if (etDni != null) etDni.setText(driverDni);
            if (etKm != null) etKm.setText(startKm);
            if (etCodigoEmpresa != null) etCodigoEmpresa.setText(companyCode);

            builder.setTitle("REGISTRO DE INICIO OBLIGATORIO");
            builder.setView(layoutView);
            // The dialog cannot be cancelled, so the positive button is the only way past it.
            builder.setCancelable(false);
            // The listener is left null here and set after show() below.
            builder.setPositiveButton("EMPEZAR", null);

            AlertDialog dialog = builder.create();
            dialog.show();

            // getButton returns the button only after show(). Setting the click listener directly
            // means a click does not dismiss the dialog automatically; the dialog is passed to
            // ShiftStartClickListener along with every field and the signature view.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new ShiftStartClickListener(etNombre, etMatricula, etDni, etKm, etCodigoEmpresa, signatureView, this, dialog));
        }

        // With fine location already granted, sign-in starts at once. Otherwise the permissions
        // are requested with code 100, and sign-in starts in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            auth.signInAnonymously().addOnCompleteListener(new AnonymousLoginListener(this));
        } else {
            ArrayList arrayList = new ArrayList();
            arrayList.add("android.permission.ACCESS_FINE_LOCATION");
            arrayList.add("android.permission.ACCESS_COARSE_LOCATION");
            // The notification permission is requested only on API 33 and above, and the location
            // foreground-service permission only on API 34 and above.
            if (Build.VERSION.SDK_INT >= 33) {
                arrayList.add("android.permission.POST_NOTIFICATIONS");
            }
            if (Build.VERSION.SDK_INT >= 34) {
                arrayList.add("android.permission.FOREGROUND_SERVICE_LOCATION");
            }
            ActivityCompat.requestPermissions(this, (String[]) arrayList.toArray(new String[0]), 100);
        }

        ActivityMainBinding activityMainBinding2 = binding;
        if (activityMainBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Each menu button gets its own MenuClickListener mode: 1 here, then 2, 3, 4 and 5, with 6
        // for tickets and 0 for albaranes.
        activityMainBinding2.btnConduccion.setOnClickListener(new MenuClickListener(this, 1));

        ActivityMainBinding activityMainBinding3 = binding;
        if (activityMainBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding3.btnTrabajo.setOnClickListener(new MenuClickListener(this, 2));

        ActivityMainBinding activityMainBinding4 = binding;
        if (activityMainBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding4.btnPausa.setOnClickListener(new MenuClickListener(this, 3));

        ActivityMainBinding activityMainBinding5 = binding;
        if (activityMainBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding5.btnEnviarReporte.setOnClickListener(new MenuClickListener(this, 4));

        ActivityMainBinding activityMainBinding6 = binding;
        if (activityMainBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding6.btnSalir.setOnClickListener(new MenuClickListener(this, 5));

        // A saved company code shows the QR button and hides the web button. Without one, the
        // reverse applies. Each visible button gets a RoleNavigationListener with a different mode.
        String codigoEmpresaGuardado = prefs.getString("codigoEmpresa", "");
        if (codigoEmpresaGuardado == null) codigoEmpresaGuardado = "";
        // An empty code, whether absent or null, takes the else branch, which sends
        // RoleNavigationListener mode 1 and the empty string.
        if (codigoEmpresaGuardado.length() > 0) {
            ActivityMainBinding activityMainBinding7 = binding;
            if (activityMainBinding7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            activityMainBinding7.btnIrWeb.setVisibility(View.GONE);

            ActivityMainBinding activityMainBinding8 = binding;
            if (activityMainBinding8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            activityMainBinding8.btnMostrarQR.setVisibility(View.VISIBLE);
            ActivityMainBinding activityMainBinding9 = binding;
            if (activityMainBinding9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            activityMainBinding9.btnMostrarQR.setOnClickListener(new RoleNavigationListener(this, codigoEmpresaGuardado, 0));
        } else {
            ActivityMainBinding activityMainBinding7 = binding;
            if (activityMainBinding7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            activityMainBinding7.btnIrWeb.setVisibility(View.VISIBLE);
            ActivityMainBinding activityMainBinding8 = binding;
            if (activityMainBinding8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            activityMainBinding8.btnMostrarQR.setVisibility(View.GONE);

            ActivityMainBinding activityMainBinding9 = binding;
            if (activityMainBinding9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            activityMainBinding9.btnIrWeb.setOnClickListener(new RoleNavigationListener(this, codigoEmpresaGuardado, 1));
        }

        ActivityMainBinding activityMainBinding10 = binding;
        if (activityMainBinding10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // btnSubirTicket and btnSubirAlbaran are wired after the visibility branch whichever way
        // it went, with modes 6 and 0.
        activityMainBinding10.btnSubirTicket.setOnClickListener(new MenuClickListener(this, 6));

        ActivityMainBinding activityMainBinding11 = binding;
        if (activityMainBinding11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding11.btnSubirAlbaran.setOnClickListener(new MenuClickListener(this, 0));
    }

    /**
     * Only code 100 is handled, the code used in onCreate. Sign-in starts for that code whatever
     * grantResults holds, so a denial still leads to sign-in.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            auth.signInAnonymously().addOnCompleteListener(new AnonymousLoginListener(this));
        }
    }

    /**
     * Called by showStatus on every status change. Each call sends a new intent with the status
     * and the driver fields as they stand now.
     */
    public final void startLocationService(String status) {
        Intent serviceIntent = new Intent(this, LocationService.class);
        serviceIntent.putExtra("EXTRA_ESTADO", status);
        serviceIntent.putExtra("EXTRA_NOMBRE", driverName);
        serviceIntent.putExtra("EXTRA_MATRICULA", vehiclePlate);
        serviceIntent.putExtra("EXTRA_DNI", driverDni);
        serviceIntent.putExtra("EXTRA_KM_INICIO", startKm);
        serviceIntent.putExtra("EXTRA_CODIGO_EMPRESA", companyCode);
        // From API 26 the start goes through ContextCompat.startForegroundService, and startService
        // is used only on older versions.
        if (Build.VERSION.SDK_INT >= 26) {
            ContextCompat.startForegroundService(this, serviceIntent);
        } else {
            startService(serviceIntent);
        }
    }
}
