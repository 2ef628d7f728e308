package co.eldador.app.fokoud.models;

/**
 * Extra sign-up data sent with a demo request, nested in the sign-up body as "salesMeta".
 */
public class SalesMeta {

    private String companyName;
    private String phoneNumber;

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
