/*
 * Configures DesktopFolderSource for games, giving its network helper the same file name, page id
 * and URL.
 */
package app.desktopfolder.source

import app.net.request.ApiUrls
import com.vivo.appstore.desktopfolder.net.DeskFolderNetImpl

class GameFolderSource(private val saveFileName: String):DesktopFolderSource(false, saveFileName,
    "068", ApiUrls.GAME_FOLDER,
    DeskFolderNetImpl(false, saveFileName, "068", ApiUrls.GAME_FOLDER
    )
) {

}
