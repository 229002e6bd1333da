package com.belbetec.PamsDataTypes.Types;

/**
 * Fixed addresses of the installation. Each is read from a setting (Java system property) when the
 * class loads, defaulting to this machine.
 */
public class PamsTypes {

    /** JDBC URL prefix of the state database server; the database name is appended. */
    public static final String STATEURL = System.getProperty("talvelio.state.url", "jdbc:postgresql://127.0.0.1:5432/");

    /** Password of the postgres user on the state database server. */
    public static final String POSTPW = System.getProperty("talvelio.db.password", "");

    /** Address of the application (EGFire) server. */
    public static final String EGFIREIP = System.getProperty("talvelio.egfire.ip", "127.0.0.1");
}
