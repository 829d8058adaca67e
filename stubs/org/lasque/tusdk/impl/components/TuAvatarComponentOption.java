// 相机/图片编辑 SDK 的替身: 头像组件的参数
package org.lasque.tusdk.impl.components;

import org.lasque.tusdk.core.struct.TuSdkSize;

import java.util.List;

public class TuAvatarComponentOption {
    private final CameraOption cameraOption = new CameraOption();
    private final EditTurnAndCutOption editTurnAndCutOption = new EditTurnAndCutOption();

    public CameraOption cameraOption() {
        return cameraOption;
    }

    public EditTurnAndCutOption editTurnAndCutOption() {
        return editTurnAndCutOption;
    }

    public static class CameraOption {
        public void setFilterGroup(List<String> filters) {
        }
    }

    public static class EditTurnAndCutOption {
        TuSdkSize cutSize = new TuSdkSize(640, 640);
        String albumName;

        public void setCutSize(TuSdkSize cutSize) {
            this.cutSize = cutSize;
        }

        public void setAutoRemoveTemp(boolean autoRemoveTemp) {
        }

        public void setSaveToAlbumName(String albumName) {
            this.albumName = albumName;
        }
    }
}
