/* Stand-in for the vendor video player SDK (com.vivo.playersdk), which no registry serves: one selectable video track (none are offered here). */
package com.vivo.playersdk.model;

public class VideoTrackInfo {
}
