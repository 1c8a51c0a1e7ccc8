/*
 * Checks for a newer release by downloading a small key=value text file from a fixed address and
 * comparing its version number with a built-in one. checkUpdateInfo drives the flow: getUpdateInfo
 * opens the connection with two-second timeouts and hands the reader to parseVersionInfo, which
 * fills the fields that the getters and dialogs then read. A newer version brings up a yes/no
 * dialog that can open the download address on a new thread. The no-update and error dialogs
 * appear only when the check came from the menu.
 */
package jp.garsaza.celldesigner.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class UpdateChecker {
  private final String URL_RELEASE = "http://updates.example/version.txt";
  private final String URL_BETA = "http://updates.example/version-beta32.txt";
  private final String TITLE = "Software Update";
  
  private String url;
  /**
   * Compared as a plain integer with the fetched version. A file value of 41007 counts as newer,
   * and 41006 does not.
   */
  private int currentVersion = 41006;
  private int version;
  private String name;
  private String date;
  private String updateURL;
  /**
   * Starts empty, so the dialog shows no description text when the file has no desc= line, while
   * name and updateURL stay null in that case.
   */
  private String description = "";
  private String newline = System.getProperty("line.separator");
  
  public UpdateChecker() {
    url = URL_RELEASE;
  }
  
  public int getCurrentVersion() {
    return this.currentVersion;
  }
  
  public int getVersion() {
    return this.version;
  }
  
  public String getName() {
    return this.name;
  }
  
  public String getUpdateURL() {
    return this.updateURL;
  }
  
  public String getDate() {
    return this.date;
  }
  
  public String getDescription() {
    return this.description;
  }

  public void showUpdateDialog(JFrame frame) {
    String message = name + " is available!" + newline +
                     newline +
                     description + newline +
                     newline +
                     "Do you want to download it now?";
    int value = JOptionPane.showConfirmDialog(frame, message, TITLE, JOptionPane.YES_NO_OPTION);
    if (value == JOptionPane.YES_OPTION) {
      // OpenURLThread runs on a thread of its own, so this method returns as soon as the thread
      // starts.
      OpenURLThread ourlt = new OpenURLThread(updateURL);
      Thread t = new Thread(ourlt);
      t.start();
    }
  }
  
  public void showNoUpdateDialog(JFrame frame) {
    JOptionPane.showMessageDialog(frame, "There is no new update available.", TITLE, JOptionPane.INFORMATION_MESSAGE);
  }

  public void showUpdateErrorDialog(JFrame frame) {
    JOptionPane.showMessageDialog(frame, 
                                  "Can't get update information." + newline +
                                  "Please check your network settings.", 
                                  TITLE, 
                                  JOptionPane.INFORMATION_MESSAGE);
  }

  public void checkUpdateInfo(JFrame frame, boolean fromMenu) {
    if (getUpdateInfo()) {
      // If the file had no version= line, version stays 0 and this branch is never taken.
      if (getVersion() > currentVersion) {
        showUpdateDialog(frame);
      } else {
        if (fromMenu == true) {
          showNoUpdateDialog(frame);
        }
      }
    } else {
      if (fromMenu == true) {
        showUpdateErrorDialog(frame);
      }
    }
  }
  
  public boolean getUpdateInfo() {
    // Milliseconds, applied separately to connecting and to reading.
    int timeout = 2000;
    try {
      URL url = new URL(this.url);
      URLConnection connection;
      connection = url.openConnection();
      connection.setConnectTimeout(timeout);
      connection.setReadTimeout(timeout);
  
      // The response is decoded with the platform default charset.
      BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
      parseVersionInfo(br);
      br.close();
      // Success means only that the whole file was read. A NumberFormatException from a bad
      // version line is not an IOException, so it passes out of this method.
      return true;
    } catch (IOException e) {
        System.out.println("Can not update because it can not access to Internet.");
        return false;
    }
  }
  
  /**
   * Reads until the end of the stream. Lines starting with # are skipped, and known prefixes set
   * fields, with a later duplicate overwriting an earlier one. Once a desc= line has appeared,
   * every unrecognised line is appended to the description after a platform line separator.
   */
  public void parseVersionInfo(BufferedReader br) throws IOException {
    boolean isDescription = false;
    while (true) {
      String line = br.readLine();
      if (line == null) {
        break;
      }
      if (line.startsWith("#")) {
        continue;
      } else if (line.startsWith("version=")) {
        // replaceAll removes every occurrence of the prefix, so version=41010 yields 41010. Spaces
        // or other non-digits make parseInt throw.
        version = Integer.parseInt(line.replaceAll("version=", ""));
      } else if (line.startsWith("name=")) {
        name = line.replaceAll("name=", "");
      } else if (line.startsWith("date=")) {
        date = line.replaceAll("date=", "");
      } else if (line.startsWith("url=")) {
        updateURL = line.replaceAll("url=", "");
      } else if (line.startsWith("desc=")) {
        description = line.replaceAll("desc=", "");
        isDescription = true;
      } else {
        if (isDescription) {
          description = description + newline + line;
        }
      }
    }
  }
  
  /**
   * A command-line check that first prints the standard JVM proxy properties used for HTTP
   * connections, then the fetched fields.
   */
  public static void main(String[] args) {
    System.out.println(System.getProperty("http.proxyHost"));
    System.out.println(System.getProperty("http.proxyPort"));
    
    UpdateChecker up = new UpdateChecker();
    if (up.getUpdateInfo()) {
      if (up.getVersion() > up.currentVersion) {
        System.out.println("New version " + up.getVersion() + " is available!");
      }
      System.out.println("Version:    " + up.getVersion());
      System.out.println("Name:       " + up.getName());
      System.out.println("updateURL:  " + up.getUpdateURL());
      System.out.println("Date:       " + up.getDate());
      System.out.println(up.getDescription());
    } else {
      System.out.println("Update check failed...");
    }
    System.exit(0);  
  }
}
