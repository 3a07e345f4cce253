/*
 * Maps a numeric content type to a label: 1 gives "apps" and any other value gives "games".
 */
package app.analytics4;

/**
 * 获取游戏、应用的名称
 *
 */
public final class AppTypeHelper {

    public static String getTypeName(int type){
        return 1 == type ? "apps" : "games";
    }
}
