package message;

/**
 * Posted on the EventBus when the download list's header switch is tapped. processHidden is the
 * state shown when the tap came: true asks to show download progress again, false to hide it.
 */
public class ProcessSwitchEvent {
    public final boolean processHidden;

    public ProcessSwitchEvent(boolean processHidden) {
        this.processHidden = processHidden;
    }
}
