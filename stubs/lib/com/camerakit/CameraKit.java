// Stand-in for CameraKit's CameraKit constants.
package com.camerakit;

public class CameraKit {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
}
