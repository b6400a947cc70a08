package com.branezo;

import android.os.Environment;

import com.branezo.exception.MyUncaughtExceptionHandler;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(CrashHandlerTest.BuildAsOnDevice.class)
public class CrashHandlerTest {

    /**
     * Leaves android.os.Build uninstrumented, so that it holds only the static fields the handler reads, as on a device
     * (instrumentation adds an instance field, on which the handler's field.get(null) throws). The sandbox is made
     * this class's own, and Build's shadow, which needs the instrumented class, fails to reset after the test.
     */
    public static class BuildAsOnDevice extends RobolectricTestRunner {
        public BuildAsOnDevice(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotInstrumentClass("android.os.Build").doNotAcquireClass(CrashHandlerTest.class.getName() + "$Own")
                    .build();
        }

        @Override
        protected void finallyAfterTest(FrameworkMethod method) {
            try {
                super.finallyAfterTest(method);
            } catch (AssertionError expected) {
                // ShadowBuild.reset
            }
        }
    }

    /** J02: an uncaught exception is written, with its stack trace, to a crash file; then the process is ended. */
    @Test
    public void uncaughtExceptionIsSavedToCrashFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(AppConfig.DEFAULT_SAVE_CRASH_PATH + RuntimeEnvironment.getApplication().getPackageName());
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            MyUncaughtExceptionHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail("the handler ends the process");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("app-crash-"));
        String report = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        assertTrue(report.contains("java.lang.IllegalStateException: boom"));
        assertTrue(report.contains("versionName=1.0"));
    }
}
