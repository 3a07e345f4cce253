/*
 * Configures DesktopFolderSource for apps, giving its network helper the same file name, page id
 * and URL.
 */
package app.desktopfolder.source

import app.net.request.ApiUrls
import com.vivo.appstore.desktopfolder.net.DeskFolderNetImpl

class AppFolderSource(private val saveFileName: String):DesktopFolderSource(true, saveFileName,
    "067", ApiUrls.APP_FOLDER,
    DeskFolderNetImpl(true, saveFileName, "067", ApiUrls.APP_FOLDER
   )
) {

}
