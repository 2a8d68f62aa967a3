/*
 * Returns a heartbeat status code for a key; HeartBeatController yields 1 to 4.
 */
package heartbeat;

public interface HeartBeatInfo
{
    int getHeartBeatCode(String key);
}
