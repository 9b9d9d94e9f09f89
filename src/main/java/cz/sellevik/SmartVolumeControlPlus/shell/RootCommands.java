/*
 * Starts su once, writes each command as a line to its standard input followed by exit, and waits
 * for the shell; its exit code decides the result.
 */
package cz.sellevik.SmartVolumeControlPlus.shell;

import java.io.DataOutputStream;

/**
 * Runs shell commands as root through su.
 */
public class RootCommands {

	/**
	 * Runs the commands in one root shell, in order. Returns true when the shell ends without
	 * error; false when there is no su, the user refuses or a command fails.
	 */
	public static boolean run(String[] commands) {
		String su = RootAccess.findSu();
		if (su == null) {
			return false;
		}
		try {
			Process process = Runtime.getRuntime().exec(su);
			DataOutputStream shell = new DataOutputStream(process.getOutputStream());
			for (String command : commands) {
				shell.writeBytes(command + "\n");
			}
			// exit ends the shell so waitFor can return; without it the shell would keep waiting
			// for input.
			shell.writeBytes("exit\n");
			shell.flush();
			shell.close();
			return process.waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
