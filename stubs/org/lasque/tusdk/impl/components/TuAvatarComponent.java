// 相机/图片编辑 SDK 的替身: 头像组件, 取相册 (Pictures) 中最新的图片, 裁剪到裁剪尺寸后保存
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TuAvatarComponent {
    private final Activity activity;
    private final TuSdkComponent.TuSdkComponentDelegate delegate;
    private final TuAvatarComponentOption option = new TuAvatarComponentOption();

    public TuAvatarComponent(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public TuAvatarComponentOption componentOption() {
        return option;
    }

    /**
     * The flag is ignored; this stub opens no screen to dismiss.
     */
    public TuAvatarComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
        return this;
    }

    /** 没有图片时什么也不做 (相当于用户取消) */
    public void showComponent() {
        // Rather than opening the SDK's camera, album and crop screens for the user, takes the
        // newest png or jpeg directly in Pictures.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File newest = null;
        File[] files = pictures.listFiles();
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName().toLowerCase();
            if (f.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))
                    && (newest == null || f.lastModified() > newest.lastModified())) {
                newest = f;
            }
        }
        Bitmap src = newest == null ? null : BitmapFactory.decodeFile(newest.getAbsolutePath());
        if (src == null) {
            return;
        }
        // 居中裁剪成裁剪尺寸的比例, 再缩放到裁剪尺寸
        TuSdkSize size = option.editTurnAndCutOption().cutSize;
        float scale = Math.max((float) size.width / src.getWidth(), (float) size.height / src.getHeight());
        int w = Math.min(src.getWidth(), Math.round(size.width / scale));
        int h = Math.min(src.getHeight(), Math.round(size.height / scale));
        Bitmap crop = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        Bitmap out = Bitmap.createScaledBitmap(crop, size.width, size.height, true);
        String album = option.editTurnAndCutOption().albumName;
        File dir = album == null ? activity.getCacheDir() : new File(pictures, album);
        dir.mkdirs();
        File file = new File(dir, "avatar_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            return;
        }
        final TuSdkResult result = new TuSdkResult();
        result.imageSqlInfo.path = file.getAbsolutePath();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                delegate.onComponentFinished(result, null, null);
            }
        });
    }
}
