/*
 * Holds a project id, token and device name with no getters. The no-argument constructor sets
 * project "0" and device "android".
 */
package ae.gov.norlavex.model;

public class Gallery360Request {

    private String ProjectId;

    private String Token;

    private String uDevice;

    public Gallery360Request() {
        ProjectId = "0";
        Token = "YOUR_GALLERY_TOKEN";
        uDevice = "android";
    }

    public Gallery360Request(String token, String uDevice, String projectId) {
        this.Token = token;
        this.uDevice = uDevice;
        this.ProjectId = projectId;
    }
}
