/*
 * Contract for a log file that takes timestamped messages and can be read back, closed or deleted.
 */
package unnamed;

interface LogFileManager {
    void deleteLogFile();
    void closeLogFile();

    void writeToLog(long timeStamp, String msg);

    byte [] getLogAsBytes();

    LogByteString getLogAsByteString();
}
