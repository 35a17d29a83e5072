/*
 * Shows a camera preview and takes pictures. startPreview opens the camera, then setFlashEnabled
 * and takePicture use it, and release gives it up. Each of the last three does nothing while no
 * camera is open. A taken picture is written to a timestamped JPEG file before the listener gets
 * its path.
 */
package com.zendetix.photograph.translate.util;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.zendetix.photograph.translate.App;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Back camera preview in a TextureView; pictures are saved as JPEG files in the app's picture
 * folder and handed to the listener by path.
 */
public class CameraHelper {

    private final TextureView textureView;
    private Camera camera;
    private OnPictureTakenListener listener;

    /**
     * Only the TextureView is kept; the activity argument is not stored.
     */
    public CameraHelper(Activity activity, TextureView textureView) {
        this.textureView = textureView;
    }

    public void setOnPictureTakenListener(OnPictureTakenListener listener) {
        this.listener = listener;
    }

    // 打开相机并预览，画面在TextureView可用时接上
    public void startPreview() {
        // Opens the first back-facing camera. Calling this again without release in between
        // replaces the field and leaves the earlier camera open.
        camera = Camera.open();
        // Turns the preview by 90 degrees to suit a portrait screen.
        camera.setDisplayOrientation(90);
        // If the texture already exists it is attached now; otherwise it is attached from
        // onSurfaceTextureAvailable once the view creates it.
        if (textureView.getSurfaceTexture() != null) {
            setPreviewTexture(textureView.getSurfaceTexture());
        } else {
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    setPreviewTexture(surface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning true lets the TextureView release the SurfaceTexture itself.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
        camera.startPreview();
    }

    private void setPreviewTexture(SurfaceTexture surface) {
        // Guards the case where release ran before the texture became available.
        if (camera == null) return;
        try {
            camera.setPreviewTexture(surface);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 拍照，保存后回调图片路径
    public void takePicture() {
        if (camera == null) return;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // Named by the current time in milliseconds, so each shot gets a new file in the
                // save directory.
                String path = App.getContext().getSaveDirectory() + "/" + System.currentTimeMillis() + ".jpg";
                try (FileOutputStream out = new FileOutputStream(path)) {
                    out.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the write fails, the listener is not called, so the caller hears nothing
                    // for that shot.
                    return;
                }
                if (listener != null) {
                    listener.onPictureTaken(path);
                }
            }
        });
    }

    // 闪光灯常亮或关闭
    public void setFlashEnabled(boolean enabled) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        // Torch mode keeps the light on continuously instead of flashing only at capture.
        parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public void release() {
        if (camera == null) return;
        // The preview is stopped before release, and the field is then set to null, so a second
        // release and any later call do nothing.
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public interface OnPictureTakenListener {
        void onPictureTaken(String path);
    }
}
