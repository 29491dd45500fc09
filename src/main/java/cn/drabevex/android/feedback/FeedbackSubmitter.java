package cn.drabevex.android.feedback;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.data.model.BaseResult;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.tools.ArgsUtils;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.List;

/**
 * Sends a feedback message with its images to the server (POST /api/feedback/submit, multipart
 * when images go along).
 */
public class FeedbackSubmitter {

    /**
     * @param deviceToken the push device token the user's feedback is filed under
     * @param imagePaths  files of the images, each sent as the file param "image&lt;index&gt;"
     * @param callback    gets the server's code and message on the main thread; a failed request
     *                    gives code -1 and its message
     */
    public static void submit(@NonNull Context context, String title, String deviceToken, String content, List<String> imagePaths,
                              String contact, String tag, String custom, @NonNull final Consumer<BaseResult> callback) {
        ArrayMap<String, String> args = ArgsUtils.baseArgs(context);
        args.put("title", title);
        args.put("deviceToken", deviceToken);
        args.put("content", content);
        args.put("contact", contact);
        args.put("tag", tag);
        args.put("custom", custom);
        EasyHttpPost post = EasyHttp.post(context).url("/api/feedback/submit").params(args);
        if (imagePaths != null) {
            for (int i = 0; i < imagePaths.size(); i++) {
                post.params("image" + i, new File(imagePaths.get(i)));
            }
        }
        post.observeToEasyBase().subscribe(callback, throwable -> callback.accept(new BaseResult(-1, throwable.getMessage())));
    }
}
