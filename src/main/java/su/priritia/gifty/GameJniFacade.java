/*
 * Declares the static native entry points through which Java pushes events into the game library.
 * These cover Facebook friends, connection and posting results, purchase outcomes by item index,
 * hardware back presses, the smoothed accelerometer value and the defaults XML path. None can run
 * until the gifty library is loaded.
 */
package su.priritia.gifty;

public class GameJniFacade{
	
    public static native void addFbFriend(long fbId, String name, String urlString);
    public static native void clearFbFriends();
    
    
    public static native void saveStuffOnClode();
    
    public static native void fbConnected();
    public static native void fbNotConnectedError();
    public static native void fbNotConnected();
    public static native void fbCardPosted();
    public static native void fbScorePosted();
    
    public static native void platformItemBought(int itemIndex);
    public static native void platformItemFailedToBuy(int itemIndex);
    public static native void platformItemFailedToBuyError(int itemIndex);
    public static native void platformHardwareBack();
    
    public static native void setAccelerometerX(float x);
    
    
    public static native void putXmlPath(String path);

}
