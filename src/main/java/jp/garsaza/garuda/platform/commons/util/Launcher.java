/*
 * Starts an external program from a single command string by wrapping ProcessBuilder. A
 * constructor rejects a null command or directory and a path that is not a directory. It splits
 * the string into arguments with getCommandList, sets the directory and adds the given entries to
 * the inherited environment. start then launches a process from that setup, returning null when
 * launching throws.
 */
package jp.garsaza.garuda.platform.commons.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.garsaza.garuda.platform.commons.exception.SystemException;

import org.apache.log4j.Logger;

public class Launcher {
	private static final Logger LOG = Logger.getLogger(Launcher.class);
	
	/**
	 * One builder per launcher, so each call to start launches a new process with the same
	 * command, directory and environment.
	 */
	private ProcessBuilder pb_ = new ProcessBuilder();

	/**
	 * Constructor.
	 * 
	 * @param command command
	 * @throws SystemException
	 */
	public Launcher(String command) throws SystemException {
		// Defaults to the current directory "." and no extra environment variables.
		this(command, ".", new HashMap<String, String>());
	}

	/**
	 * Constructor.
	 * 
	 * @param command command
	 * @param workingDir working directory
	 * @throws SystemException
	 */
	public Launcher(String command, String workingDir) throws SystemException {
		this(command, workingDir, new HashMap<String, String>());
	}

	/**
	 * Constructor.
	 * 
	 * @param command command
	 * @param environment environment
	 * @throws SystemException
	 */
	public Launcher(String command, Map<String, String> environment) throws SystemException {
		this(command, ".", environment);
	}

	/**
	 * Constructor.
	 * 
	 * @param command command
	 * @param workingDir working directory
	 * @param environment environment
	 * @throws SystemException
	 */
	public Launcher(String command, String workingDir, Map<String, String> environment)
	throws SystemException {
		LOG.debug("command=" + command + "," + "workingDir=" + workingDir + "," +
				"environment=" + environment);

		// The null checks run before new File, so a null directory is reported as SystemException
		// rather than NullPointerException.
		if( (command == null) || (workingDir == null) ) {
			throw new SystemException("Launcher(" + command + ", " + workingDir + ") is invalid.");
		}

		File dir = new File(workingDir);
		// A missing path and a path to a regular file both fail here.
		if (!dir.isDirectory()) {
			throw new SystemException(workingDir + " is not directory.");
		}

		pb_.command(getCommandList(command));
		pb_.directory(dir);

		Map<String, String> env = pb_.environment();
		// Entries are added on top of the environment inherited from this process, and they
		// replace any variable with the same name.
		for (String addKey : environment.keySet()) {
			env.put(addKey, environment.get(addKey));
		}
		LOG.debug(env);
	}

	/**
	 * 起動する。
	 * 
	 * @return 起動したプロセス
	 */
	public Process start() {
		try {
			Process p = pb_.start();
			return p;
		} catch (Exception e) {
			// The failure is only logged, with an empty message, so callers must check the result
			// for null.
			LOG.warn("", e);
		}

		return null;
	}

	/**
	 * コマンドを取得する。
	 * 
	 * @param command コマンド文字列
	 * @return コマンドのリスト
	 */
	private static List<String> getCommandList(String command) {
		// Splits on spaces outside double quotes, with each quoted run becoming one argument
		// without its quotes. Example: run "a b" c gives [run, a b, c].
		List<String> list = new ArrayList<String>();

		StringBuffer sb = new StringBuffer();
		boolean in = false;
		for(int i = 0; i < command.length(); ++i) {
			char c = command.charAt(i);

			if (in) {
				// A closing quote always emits the quoted text, so "" yields an empty argument.
				if (c == '"') {
					in = false;
					list.add(sb.toString());
					sb = new StringBuffer();
				} else {
					sb.append(c);
				}
			} else {
				if (c == '"') {
					in = true;
					// A quote right after text ends that token first. Example: x"y gives [x, y].
					if (sb.length() != 0) { list.add(sb.toString()); }
					sb = new StringBuffer();
				} else if (c == ' ') {
					// Runs of spaces produce no empty arguments. Only the space character
					// separates, so tabs stay inside arguments.
					if (sb.length() != 0) {
						list.add(sb.toString());
						sb = new StringBuffer();
					}
				} else {
					sb.append(c);
				}
			}
		}
		// Flushes the last token; the text of an unclosed quote is kept as it is.
		if (sb.length() != 0) list.add(sb.toString());

		LOG.debug(list);

		return list;
	}
}
