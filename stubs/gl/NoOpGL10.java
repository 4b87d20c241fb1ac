/*
 * Stand-in for the GPU: a GL10 whose calls do nothing, for the GL thread's part that tests and
 * the start runner play (GameRenderer.onSurfaceCreated / onSurfaceChanged / onDrawFrame), since
 * Robolectric runs no OpenGL. glGenTextures hands out increasing texture names; every other call
 * returns 0, false or null.
 */
package gl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class NoOpGL10 {
    private NoOpGL10() {
    }

    public static GL10 create() {
        final int[] nextName = {1};
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        int[] names = (int[]) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++) {
                            names[(Integer) args[2] + i] = nextName[0]++;
                        }
                    }
                    Class<?> type = method.getReturnType();
                    return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
                });
    }
}
