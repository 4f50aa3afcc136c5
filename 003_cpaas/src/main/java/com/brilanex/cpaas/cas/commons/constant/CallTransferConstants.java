/*
 * Holds three enums that describe a call transfer: who started it, how far it got, and whether it
 * was attended. Each constant carries a readable description, and only the getter exposes it. They
 * are independent of one another, so callers combine one value of each kind to describe a single
 * transfer.
 */
package com.brilanex.cpaas.cas.commons.constant;

public class CallTransferConstants {

    /**
     * Source of the transfer: the bot or the app flow logic.
     */
    public static enum TransferredBy {
        BOT_TRIGGERED("BOT initiated call transfer."), APP_FLOW_TRIGGERED("Call transferred via App flow logic.");

        private String description;

        TransferredBy(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Outcome states; INITIATED and REFER_ACCEPTED are intermediate, while SUCCESS,
     * REFER_REJECTED, FAILURE and TIME_OUT end the transfer.
     */
    public static enum TransferStatus {
        INITIATED("Initiated Call Transfer."), SUCCESS("Successful Call Transfer."), REFER_REJECTED(
                "Call Transfer rejected."), FAILURE("Call transfer failed."), TIME_OUT("Timeout in call Transfer."), REFER_ACCEPTED("Call Transfer Accepted.");

        private String description;

        TransferStatus(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Attended means the transferring side stays involved until the target answers; unattended
     * hands the call off directly.
     */
    public static enum TypeOfTransfer {
        ATTENDED("Attended call transfer."), UNATTENDED("Unattended call transfer.");

        private String description;

        TypeOfTransfer(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }

}
