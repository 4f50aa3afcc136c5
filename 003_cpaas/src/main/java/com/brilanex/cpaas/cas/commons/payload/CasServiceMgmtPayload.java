/*
 * Wraps one of the two CasServiceRequest values, OOS_REQUEST or INS_REQUEST, in a CallPayload.
 * CasServiceCmd.of builds it with a uuid, getServiceRequest reads the value back, and the outer
 * class only groups these types.
 */
package com.brilanex.cpaas.cas.commons.payload;

public class CasServiceMgmtPayload {
  private CasServiceMgmtPayload() {}

  public static enum CasServiceRequest {
    OOS_REQUEST, INS_REQUEST
  }

  public static class CasServiceCmd extends CallPayload {
    private static final long serialVersionUID = 1L;
    CasServiceRequest serviceRequest;

    private CasServiceCmd(String uuid, CasServiceRequest req) {
      super(uuid);
      this.serviceRequest = req;
    }

    public static CasServiceCmd of(String uuid, CasServiceRequest req) {
      return new CasServiceCmd(uuid, req);
    }

    public CasServiceRequest getServiceRequest() {
      return serviceRequest;
    }
  }
}
