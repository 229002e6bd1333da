/*
 * Runs one query as a Callable that an executor can submit. It holds a shared Lock while querying,
 * so tasks given the same lock run their queries one at a time, and it returns the ResultSet or
 * null.
 */
package TalveLio.misc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.Lock;

public class Manager implements Callable<ResultSet> {
	
	private	int index			=	0;
	private Lock resultLock		=	null;
	private Connection con		=	null;
	private PCLDataLink dlink	=	null;
	private String query		=	"";

	public Manager(Connection con, String query, Lock resultLock) {
		this.con	=	con;
		this.query	=	query;
		this.resultLock		=	resultLock;
		dlink		=	new PCLDataLink(con);
	}

	/**
	 * The task code that each thread will execute
	 */
	public ResultSet call() 
	{
		
		ResultSet	returnSet	=	null;
		boolean 	done		=	false;

		try 
		{
			// Query errors are caught inside, so the unlock below is still reached; the result is
			// null when the query failed.
			resultLock.lock();
			try{
				System.out.println("TRYING TO DO QUERY : " + query);
				returnSet = dlink.executeQuery(query, false);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			resultLock.unlock();
			done = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return returnSet;
	}
}
