/*
 * Reports whether the kernel is in FIPS mode as an int: 0 only when /proc/sys/crypto/fips_status
 * exists, is readable, and its first line parses to 0. Every other outcome, including a missing,
 * unreadable, empty or non-numeric file, yields 1. The single static method keeps no state between
 * calls.
 */
package com.android.settings_ex.fips;

import android.util.Slog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class FipsStatus
{
    public static int getFipsStatus()
    {
        // Default result, returned unchanged on every failure path.
        int status = 1;

        //
        // /proc/sys/crypto/fips_status=0 (Device in FIPS)
        // /proc/sys/crypto/fips_status=1 (Device not in FIPS)
        // Does not exist (Cannot determine FIPS status/unsupported)
        //
        File fipsStatusFile = new File(new File("/proc/sys/crypto"),"fips_status");

        //
        // If the FIPS status file exists (eg: this kernel supports querying FIPS status)
        //
        if (fipsStatusFile.exists() == true)
        {
            //
            // If the status file is readable
            //
            if (fipsStatusFile.canRead() == true)
            {
                BufferedReader fipsStatusFileReader = null;

                try
                {
                    //
                    // Open up the status file
                    //
                    fipsStatusFileReader = new BufferedReader(new FileReader(fipsStatusFile));

                    //
                    // Read in the status
                    //
                    String fipsStatusString = fipsStatusFileReader.readLine();

                    // A null or empty first line skips parsing and falls through to the final
                    // return with 1.
                    if ((fipsStatusString != null) && (fipsStatusString.length() > 0))
                    {
                        try
                        {
                            // No trimming is done, so " 0" throws and yields 1; any other number,
                            // such as "2", also yields 1.
                            int fipsStatus = Integer.parseInt(fipsStatusString);
                            if (fipsStatus == 0)
                            {
                                status = 0;
                            }
                            else
                            {
                                status = 1;
                            }
                        }
                        catch (Exception ex)
                        {
                            Slog.d("FipsStatus", "FipsStatus: exception while parsing status=" + fipsStatusString);
                            status = 1;
                        }

                        Slog.d("FipsStatus", "FipsStatus: getFipsStatus=" + status);
                        // Returning inside the try still runs the finally block, so the reader is
                        // closed.
                        return status;
                    }
                }
                //
                // If the status file does not exist
                //
                catch (FileNotFoundException ex)
                {
                    // Reachable if the file disappears between the exists check and the open.
                    Slog.d("FipsStatus" ,"FipsStatus: getFipsStatus: status file does not exist");
                    ex.printStackTrace();
                }
                //
                // If there is an exception reading the status file
                //
                catch (IOException ex)
                {
                    Slog.d("FipsStatus" ,"FipsStatus: getFipsStatus: exception while reading status file");
                    ex.printStackTrace();
                }
                finally
                {
                    // Runs after both the early return and any caught exception.
                    if (fipsStatusFileReader != null)
                    {
                        try
                        {
                            fipsStatusFileReader.close();
                        }
                        catch (IOException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            else
            {
                Slog.d("FipsStatus", "FipsStatus: getFipsStatus: unable to read status file");
            }
        }

        // Logged on every path that did not return early, whatever the reason.
        Slog.d("FipsStatus" ,"FipsStatus: getFipsStatus: returning with not in fip error");

        return status;
    }
}
