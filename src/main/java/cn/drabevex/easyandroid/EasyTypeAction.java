/*
 * Turns a type, action and args string triple into one app action. The action can be a clipboard
 * copy, a download, opening a file, a web page, an activity by class name, another app's launch
 * screen, an intent action, an image viewer, or a POST request whose reply names the next action.
 * dispatchAction does all the branching; the run methods only fill in defaults for args, request
 * code and result forwarding. Args is a query-style string parsed into a map; its entries become
 * string extras, and putExtrasFromMap then applies reserved keys for flags, category and typed
 * extras. Type matching ignores case.
 */
package cn.drabevex.easyandroid;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.easypermission.PermissionRequest;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.download.DownloadService;
import cn.drabevex.easyandroid.tools.ArgsUtils;
import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.tools.file.FileIntents;
import cn.drabevex.easyandroid.tools.json.JsonUtils;
import cn.drabevex.easyandroid.tools.app.ActivityLauncher;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.util.app.AppUtils;
import cn.drabevex.easyandroid.common.system.NotificationUtils;
import cn.drabevex.easyandroid.imageselector.ImageDetailListActivity;
import cn.drabevex.easyandroid.util.res.ResourceUtils;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.Map;

public class EasyTypeAction {
    public static String TYPE_CLIPBOARD = "clipboard";
    public static String TYPE_DOWNLOAD = "download";
    public static String TYPE_FILE = "file";
    public static String TYPE_URL = "url";
    public static String TYPE_CLASS = "class";
    public static String TYPE_APP = "app";
    public static String TYPE_ACTION = "action";
    public static String TYPE_POSTER = "poster";
    public static String TYPE_REQUEST = "request";

    /**
     * Replaces dots with underscores and looks the result up as a string resource. For example,
     * "a.b.Main" is looked up as "a_b_Main". When a resource is found its text is returned;
     * otherwise the name comes back unchanged, so the class branch accepts either an alias or a
     * plain class name.
     */
    public static String getResourceString(Context context, String name) {
        if (!TextUtils.isEmpty(name)) {
            String resName = name.replace(".", "_");
            if (ResourceUtils.getStringId(context, resName) > 0) {
                return context.getString(ResourceUtils.getStringId(context, resName));
            }
        }
        return name;
    }

    public static String getUrlResourceString(Context context, String url) {
        if (url.trim().startsWith("http:") || url.trim().startsWith("https:")) {
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"));
            }
            String resName = url.replace(":", "").replace(".", "_").replace("/", "__");
            if (ResourceUtils.getStringId(context, resName) > 0) {
                return context.getString(ResourceUtils.getStringId(context, resName));
            }
        }
        return null;
    }

    /**
     * Reserved keys: _flags replaces the intent flags with the parsed integer, and _category adds
     * a category. _boolean, _integer, _float and _double each hold a comma-separated list of other
     * keys whose values are put again with that type, overwriting the string extras added earlier.
     * For example, "count=3&_integer=count" leaves count as the int 3. Each key has its own try,
     * so a bad value skips the rest of that list only. The reserved keys themselves stay as string
     * extras.
     */
    private static void putExtrasFromMap(Intent intent, ArrayMap<String, String> extrasMap) {
        for (Map.Entry<String, String> entry : extrasMap.entrySet()) {
            try {
                if (TextUtils.equals(entry.getKey(), "_flags")) {
                    intent.setFlags(Integer.parseInt(extrasMap.get(entry.getKey())));
                }
            } catch (Exception e) {
            }
            try {
                if (TextUtils.equals(entry.getKey(), "_category")) {
                    intent.addCategory(extrasMap.get(entry.getKey()));
                }
            } catch (Exception e) {
            }
            try {
                if (TextUtils.equals(entry.getKey(), "_boolean")) {
                    for (String key : entry.getValue().split(",")) {
                        intent.putExtra(key, Boolean.parseBoolean(extrasMap.get(key)));
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (TextUtils.equals(entry.getKey(), "_integer")) {
                    for (String key : entry.getValue().split(",")) {
                        intent.putExtra(key, Integer.parseInt(extrasMap.get(key)));
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (TextUtils.equals(entry.getKey(), "_float")) {
                    for (String key : entry.getValue().split(",")) {
                        intent.putExtra(key, Float.parseFloat(extrasMap.get(key)));
                    }
                }
            } catch (Exception e) {
            }
            try {
                if (TextUtils.equals(entry.getKey(), "_double")) {
                    for (String key : entry.getValue().split(",")) {
                        intent.putExtra(key, Double.parseDouble(extrasMap.get(key)));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static boolean runAction(final Context context, String title, String type, String action) {
        // Passes empty args, no request code and no result forwarding.
        return runActionWithExtras(context, title, type, action, "");
    }

    /**
     * Serializable, so an instance can be put into an Intent or Bundle as a single value.
     */
    public static class TypeActionArgs implements Serializable {
        private String title;
        private String type;
        private String action;
        private String args;

        public String getAction() {
            return action;
        }

        public String getArgs() {
            return args;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setArgs(String args) {
            this.args = args;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public static boolean runActionWithExtras(final Context context, String title, String type, final String action, String args) {
        // Since -1 is not positive, Activity contexts fall back to the per-type default request
        // code.
        return dispatchAction(context, title, type, action, args, -1, false);
    }

    public static boolean runActionForResult(final Context context, String title, String type, final String action, String args, int requestCode) {
        return dispatchAction(context, title, type, action, args, requestCode, false);
    }

    /**
     * Default request codes, one per type, used when the caller's code is not positive and the
     * context is an Activity.
     */
    public static final int REQUEST_CODE_URL = 10011;
    public static final int REQUEST_CODE_CLASS = 10012;
    public static final int REQUEST_CODE_APP = 10013;
    public static final int REQUEST_CODE_ACTION = 10014;
    public static final int REQUEST_CODE_POSTER = 10015;

    /**
     * requestCode is used only when it is positive, and forwardResult is read only by the class
     * branch. Returns true once an action is started or queued, and false for an empty or unknown
     * type or when nothing could be started.
     */
    public static boolean dispatchAction(final Context context, String title, String type, final String action, String args, int requestCode, boolean forwardResult) {
        if (!TextUtils.isEmpty(type)) {
            // Clipboard copies need an EasyActivity context. The action picks text, intent or uri,
            // and args holds the content; any other action, or another kind of context, returns
            // false.
            if (TYPE_CLIPBOARD.equalsIgnoreCase(type)) {
                // clipboard
                if (context instanceof EasyActivity) {
                    if (TextUtils.equals(action, "text")) {
                        ActivityLauncher.copyText(((EasyActivity) context), args, null);
                        return true;
                    } else if (TextUtils.equals(action, "intent")) {
                        try {
                            // A malformed intent URI is logged and the method returns false.
                            ActivityLauncher.copyIntent(((EasyActivity) context), Intent.parseUri(args, 0), null);
                            return true;
                        } catch (URISyntaxException e) {
                            LogUtils.error(e, e.getMessage());
                        }
                    } else if (TextUtils.equals(action, "uri")) {
                        ActivityLauncher.copyUri(((EasyActivity) context), Uri.parse(args), null);
                        return true;
                    }
                }
            } else if (TYPE_DOWNLOAD.equalsIgnoreCase(type)) {
                // Concatenating with "" passes the text "null" rather than a null reference when
                // args is null.
                ArrayMap<String, String> argsMap = ArgsUtils.parseArgs("" + args);
                boolean showNotification = true;
                // Each option defaults to true and becomes false only when it is present with a
                // value other than "1" or "true". For example, both "autoOpen=0" and
                // "autoOpen=yes" give false.
                if (argsMap != null && argsMap.containsKey("showNotification") && !TextUtils.equals(argsMap.get("showNotification"), "1") && !TextUtils.equals(argsMap.get("showNotification"), "true")) {
                    showNotification = false;
                }
                boolean autoInstall = true;
                if (argsMap != null && argsMap.containsKey("autoInstall") && !TextUtils.equals(argsMap.get("autoInstall"), "1") && !TextUtils.equals(argsMap.get("autoInstall"), "true")) {
                    autoInstall = false;
                }
                boolean autoOpen = true;
                if (argsMap != null && argsMap.containsKey("autoOpen") && !TextUtils.equals(argsMap.get("autoOpen"), "1") && !TextUtils.equals(argsMap.get("autoOpen"), "true")) {
                    autoOpen = false;
                }
                // autoOpen is passed as autoOpen || autoInstall, so leaving either one true keeps
                // opening on.
                DownloadService.newDownloadIntent().url(action).autoOpen(autoOpen || autoInstall).showNotification(showNotification).start(context);
                return true;
            } else if (TYPE_FILE.equalsIgnoreCase(type)) {
                // When a manifest channel metadata value matches this fixed name, APK files are
                // not opened at all and false is returned.
                if ("google".equalsIgnoreCase(AppUtils.getMetaData(context, "UMENG_CHANNEL")) && action.endsWith("apk")) {
                    return false;
                }
                // An APK with an EasyActivity context first asks for the install permission, and
                // true is returned at once because the answer comes back later. Any other file, or
                // an APK with another kind of context, is opened directly, and true is returned
                // only if some app handles the intent.
                if (action.endsWith("apk") && context instanceof EasyActivity) {
                    PermissionRequest.with(((EasyActivity) context)).permissions(Manifest.permission.REQUEST_INSTALL_PACKAGES).setRationale(R.string.easypermission_request_install_packages).setDeniedMessage(R.string.easypermission_request_install_packages).request(new PermissionRequest.PermissionCallback() {
                        @Override
                        public void onGranted(int requestCode, String[] permission) {
                            Intent intent = FileIntents.getOpenFileIntent(context, new File(action));
                            if (ActivityUtils.isIntentAvailable(context, intent)) {
                                context.startActivity(intent);
                            }
                        }

                        @Override
                        public void onDenied(int requestCode, String[] permission) {
                            // On denial, a finished-download notification is posted. Its tap and
                            // its button both start DownloadService with type "file" to try the
                            // open again. The PendingIntent is immutable from API 23 on, and the
                            // notification is tagged with the file path on the package's ".update"
                            // channel.
                            PendingIntent pendingIntent = PendingIntent.getService(context, 0, new Intent(context, DownloadService.class).putExtra("title", title).putExtra("type", "file").putExtra("action", action).putExtra("args", ""), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
                            NotificationUtils.with(context).tag(action).title(title).content(context.getString(R.string.download_finish) + " 100%").progress(100, 100).contentIntent(pendingIntent).actions(new NotificationCompat.Action[]{new NotificationCompat.Action(0, action.endsWith("apk") ? context.getString(R.string.download_click_to_install) : context.getString(R.string.download_click_to_open), pendingIntent)}).channel(context.getPackageName() + ".update").show();
                        }
                    });
                    return true;
                } else {
                    Intent intent = FileIntents.getOpenFileIntent(context, new File(action));
                    if (ActivityUtils.isIntentAvailable(context, intent)) {
                        context.startActivity(intent);
                        return true;
                    }
                }
            } else if (TYPE_URL.equalsIgnoreCase(type) && URLUtil.isNetworkUrl(action)) {
                String className = getUrlResourceString(context, action);
                if (!TextUtils.isEmpty(className)) {
                    return dispatchAction(context, title, EasyTypeAction.TYPE_CLASS, className, args, requestCode, forwardResult);
                }
                // url网址
                Intent intent = new Intent(context, EasyWebActivity.class).putExtra("title", TextUtils.isEmpty(title) ? "" : title).putExtra("url", TextUtils.isEmpty(action) ? "" : action);
                ArrayMap<String, String> argsMap = ArgsUtils.parseArgs("" + args);
                for (Map.Entry<String, String> entry : argsMap.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
                putExtrasFromMap(intent, argsMap);
                // Activity contexts start for a result. Other contexts need
                // FLAG_ACTIVITY_NEW_TASK, because Android requires a new task when an activity is
                // started from outside an activity.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode > 0 ? requestCode : REQUEST_CODE_URL);
                } else {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return true;
            } else if (TYPE_CLASS.equalsIgnoreCase(type)) {
                // 内部类
                Intent intent = new Intent().putExtra("title", TextUtils.isEmpty(title) ? "" : title);
                ArrayMap<String, String> argsMap = ArgsUtils.parseArgs("" + args);
                for (Map.Entry<String, String> entry : argsMap.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
                putExtrasFromMap(intent, argsMap);
                // The component's package is the pkgname arg when present, else this app's
                // package. The class name goes through getResourceString, so a resource alias also
                // works.
                intent.setClassName(argsMap != null && argsMap.containsKey("pkgname") ? argsMap.get("pkgname") : context.getPackageName(), EasyTypeAction.getResourceString(context, action));
                // When no activity matches the component, nothing starts and false is returned.
                if (ActivityUtils.isIntentAvailable(context, intent)) {
                    if (context instanceof Activity) {
                        // With forwardResult, the started activity's result goes to whoever
                        // started the caller. Android rejects that flag when a result is also
                        // requested, so plain startActivity is used.
                        if (forwardResult) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                            ((Activity) context).startActivity(intent);
                        } else {
                            ((Activity) context).startActivityForResult(intent, requestCode > 0 ? requestCode : REQUEST_CODE_CLASS);
                        }
                    } else {
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    return true;
                }
            } else if (TYPE_APP.equalsIgnoreCase(type)) {
                // app包名
                Intent intent = AppUtils.getLaunchIntent(context, "" + action);
                ArrayMap<String, String> argsMap = intent != null ? ArgsUtils.parseArgs("" + args) : new ArrayMap<String, String>();
                for (Map.Entry<String, String> entry : argsMap.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
                putExtrasFromMap(intent, argsMap);
                if (intent != null) {
                    if (context instanceof Activity) {
                        ((Activity) context).startActivityForResult(intent, requestCode > 0 ? requestCode : REQUEST_CODE_APP);
                    } else {
                        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    return true;
                }
            } else if (TYPE_ACTION.equalsIgnoreCase(type)) {
                // app内部action
                Intent intent = new Intent();
                ArrayMap<String, String> argsMap = ArgsUtils.parseArgs("" + args);
                // With a data arg, the action string becomes the intent action and data becomes
                // the URI. Without one, the intent is ACTION_VIEW on the action string parsed as a
                // URI. In both cases data is also copied in as a string extra.
                if (argsMap.containsKey("data")) {
                    intent.setAction(action);
                    intent.setData(Uri.parse(argsMap.get("data")));
                } else {
                    // 如果没有data则默认设置data跟action相同
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(action));
                }
                for (Map.Entry<String, String> entry : argsMap.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
                putExtrasFromMap(intent, argsMap);
                // pkgname limits which package may handle the intent.
                if (argsMap != null && argsMap.containsKey("pkgname")) {
                    intent.setPackage(argsMap.get("pkgname"));
                }
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode > 0 ? requestCode : REQUEST_CODE_ACTION);
                } else {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return true;
            } else if (TYPE_POSTER.equalsIgnoreCase(type)) {
                // 图片详情
                Intent intent = new Intent(context, ImageDetailListActivity.class).putExtra("image", action);
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(intent, requestCode > 0 ? requestCode : REQUEST_CODE_POSTER);
                } else {
                    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return true;
            } else if (TYPE_REQUEST.equalsIgnoreCase(type)) {
                // 网络请求
                if (context instanceof EasyActivity) {
                    LoadingDialogFragment.newInstance().text(R.string.tips_waiting).show(((EasyActivity) context));
                }
                ArrayMap<String, String> argsMap = ArgsUtils.parseArgs("" + args);
                EasyHttp.post(context).url(action).params(argsMap).observeToJson().subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject jsonObject) throws Throwable {
                        if (context instanceof EasyActivity) {
                            LoadingDialogFragment.dismiss(((EasyActivity) context));
                        }
                        // A missing code reads as -1, so only an explicit 0 counts as success. On
                        // success, a data object's type, action and args are dispatched again with
                        // an empty title and the default request code. For example, data with type
                        // "url" opens that web page. Any other reply only closes the dialog.
                        if (JsonUtils.getInt(jsonObject, "code", -1) == 0) {
                            if (JsonUtils.hasObject(jsonObject, "data")) {
                                String type = JsonUtils.getString(jsonObject.get("data").getAsJsonObject(), "type", "");
                                String action = JsonUtils.getString(jsonObject.get("data").getAsJsonObject(), "action", "");
                                String args = JsonUtils.getString(jsonObject.get("data").getAsJsonObject(), "args", "");
                                runActionWithExtras(context, "", type, action, args);
                            }

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        if (context instanceof EasyActivity) {
                            LoadingDialogFragment.dismiss(((EasyActivity) context));
                        }
                        // On a failed request, the dialog is closed and the error message is shown
                        // as a toast.
                        ToastUtils.show(context, throwable.getMessage());
                    }
                });
                return true;
            }
        }
        return false;
    }
}
