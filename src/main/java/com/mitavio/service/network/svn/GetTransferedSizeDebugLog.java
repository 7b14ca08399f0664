package com.mitavio.service.network.svn;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Level;

import org.tmatesoft.svn.util.SVNDebugLogAdapter;
import org.tmatesoft.svn.util.SVNLogType;

/**
 * A debug log used only as a byte counter. The streams it returns receive the traffic the SVN
 * client reads and writes, and they count it instead of logging it. One instance is shared by the
 * client manager, the event handler and the progress agent.
 */
public class GetTransferedSizeDebugLog extends SVNDebugLogAdapter {

    /**
     * Kept as double so that dividing by a long total gives a fraction rather than an
     * integer-truncated result.
     */
    private double dataReceived = 0;

    private double dataSent = 0;

    /**
     * <br>
     * <FONT color="#000099" size="4"><B>Method Name: log </B></FONT><br>
     * <FONT color="#cc0000" size="4">Description: Ignores debug messages</FONT><br>
     * <br>
     * <FONT color="#008000" size="4">Return: void</FONT>
     * 
     * @param logType
     * @param message
     * @param level
     */
    public void log(SVNLogType logType, String message, Level level) {
    };

    /**
     * <br>
     * <FONT color="#000099" size="4"><B>Method Name: log </B></FONT><br>
     * <FONT color="#cc0000" size="4">Description: Ignores debug errors</FONT><br>
     * <br>
     * <FONT color="#008000" size="4">Return: void</FONT>
     * 
     * @param logType
     * @param th
     * @param level
     */
    public void log(SVNLogType logType, Throwable th, Level level) {
    };

    /**
     * <br>
     * <FONT color="#000099" size="4"><B>Method Name: log </B></FONT><br>
     * <FONT color="#cc0000" size="4">Description: Ignores debug data.
     * </FONT>
     * <br>
     * <FONT color="#008000" size="4">Return: void</FONT>
     * 
     * @param logType
     * @param message
     * @param data
     */
    public void log(SVNLogType logType, String message, byte[] data) {
    }

    /**
     * <br>
     * <FONT color="#000099" size="4"><B>Method Name: createInputLogStream
     * </B></FONT><br>
     * <FONT color="#cc0000" size="4">Description: Create input log stream,
     * which is used to get the received size, but it is approximate.</FONT><br>
     * <br>
     * <FONT color="#008000" size="4">Return: OutputStream</FONT>
     * 
     * @return {@link OutputStream}
     */
    public OutputStream createInputLogStream() {
        // The parent stream is wrapped but never written to, because both write overrides only add
        // to the counter, so nothing reaches the log.
        OutputStream os = super.createInputLogStream();
        return new FilterOutputStream(os) {
            public void write(byte[] bytes, int off, int len)
                    throws IOException {
                // Adds len and ignores off and the contents. Wire bytes include protocol overhead,
                // so the total only approximates the size of the file content.
                setDataReceived(getDataReceived() + len);
            }

            public void write(int b) throws IOException {
                setDataReceived(getDataReceived() + 1);
            }
        };
    };

    /**
     * <br>
     * <FONT color="#000099" size="4"><B>Method Name: createOutputLogStream
     * </B></FONT><br>
     * <FONT color="#cc0000" size="4">Description: Create output log stream,
     * which is used to get the sent Size.</FONT><br>
     * <br>
     * <FONT color="#008000" size="4">Return: OutputStream</FONT>
     * 
     * @return {@link OutputStream}
     */
    public OutputStream createOutputLogStream() {
        OutputStream os = super.createOutputLogStream();
        return new FilterOutputStream(os) {
            public void write(byte[] bytes, int off, int len)
                    throws IOException {
                // Same counting as for received data, but for bytes sent to the server.
                setDataSent(getDataSent() + len);
            }

            public void write(int b) throws IOException {
                setDataSent(getDataSent() + 1);
            }
        };
    };

    /**
     * @return the dataReceived
     */
    public double getDataReceived() {
        return this.dataReceived;
    }

    /**
     * @param dataReceived
     *            the dataReceived to set
     */
    public void setDataReceived(double dataReceived) {
        this.dataReceived = dataReceived;
    }

    /**
     * @return the dataSent
     */
    public double getDataSent() {
        return this.dataSent;
    }

    /**
     * @param dataSent
     *            the dataSent to set
     */
    public void setDataSent(double dataSent) {
        this.dataSent = dataSent;
    }
}
