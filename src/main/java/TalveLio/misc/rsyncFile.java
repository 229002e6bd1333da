/*
 * Pushes one file to an rsync daemon module by running the rsync command line, retrying failed
 * attempts up to a limit. The file, host and module are set through the constructor or setters,
 * and sendFile reads them on every call.
 */
package TalveLio.misc;

public class rsyncFile {

	private String sendFile = "";
	private String ip = "";
	private String location = "";
	/**
	 * Maximum number of attempts; the three-argument constructor keeps the default of 5.
	 */
	int retries = 5;

	public rsyncFile(String fileName, String ipaddress, String location) {
		this.sendFile = fileName;
		this.ip = ipaddress;
		this.location = location;
	}

	public rsyncFile(String fileName, String ipaddress, String location, int retries) {
		this.sendFile = fileName;
		this.ip = ipaddress;
		this.location = location;
		this.retries = retries;
	}

	public void setFile(String fileName) {
		this.sendFile = fileName;
	}

	public void setIP(String ipaddress) {
		this.ip = ipaddress;
	}

	public void sendFile() {
		int retry = 0;
		if (this.ip.equals("")) {
			// An empty host is replaced by the talvelio.rsync.host system property or the built-in
			// default. The value is stored, so later calls reuse it.
			this.ip = System.getProperty("talvelio.rsync.host", "203.0.113.10");
		}
		boolean transmitted = false;
		while(retry < retries){
			String cmd = "";
			String os = System.getProperty("os.name");
			if (os.startsWith("Windows")) {
				// On Windows the rsync binary is run from the working directory. The host::module
				// form addresses an rsync daemon module rather than a remote shell.
				cmd = "./rsync -avzP " + this.sendFile + " " + this.ip + "::" + this.location;
			} else {
				cmd = "rsync -avzP " + this.sendFile + " " + this.ip + "::" + this.location;
			}
	
			try {
				Runtime rt = Runtime.getRuntime();
				System.out.print("Executing " + cmd + "...");
				Process proc = rt.exec(cmd);
				// Drain the process output so rsync does not block on a full pipe.
				java.io.InputStream procOut = proc.getInputStream();
				byte[] outBuf = new byte[8192];
				while (procOut.read(outBuf) != -1) {
				}
				procOut.close();
				// Now retrieve the return value of the execution.
				int exitVal = proc.waitFor();
				System.out.println("done");				
				// Every attempt waits one second after rsync exits, whether it succeeded or
				// failed.
				Thread.sleep(1000);
				if (exitVal == 0) {
					System.out.println("File rsync complete");
					// Setting retry above any normal limit ends the loop after a success.
					retry = 101;
					transmitted = true;
				} else {
					retry++;
					System.out.println("File incomplete...retrying..error:"+exitVal);
				}
			} catch (Exception e) {
				// An exec or read failure also counts as an attempt. If the last attempt fails,
				// the failure is only printed and nothing is thrown to the caller.
				retry++;
				e.printStackTrace();
			}
		}
	}
}
