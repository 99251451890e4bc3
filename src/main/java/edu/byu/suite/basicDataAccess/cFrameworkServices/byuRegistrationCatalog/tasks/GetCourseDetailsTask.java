/*
 * Fetches one course's details as a background task. The session is checked first, then a catalog
 * path is built from the year-term, department name, curriculum id and title code. The shared
 * client performs the call, with CourseDetailsHandler turning the reply into CourseDetails;
 * failures leave doWork as exceptions.
 */
package edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.tasks;

import edu.byu.suite.basicDataAccess.cFrameworkServices.CFrameworkServiceClient;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseDetails;
import edu.byu.suite.basicDataAccess.cFrameworkServices.byuRegistrationCatalog.CourseDetailsHandler;
import edu.byu.suite.common.ErrorHandlingAsyncTask;
import edu.byu.suite.common.TaskCallback;
import edu.byu.suite.security.ExpiredCredentialsException;

public class GetCourseDetailsTask extends ErrorHandlingAsyncTask<CourseDetailsParams, Void, CourseDetails> {

    public GetCourseDetailsTask(TaskCallback callback, int taskId) {
        super(callback, taskId);
    }

    @Override
    protected CourseDetails doWork(CourseDetailsParams... params) throws Exception {
        // Only the first element is read; an empty array raises ArrayIndexOutOfBoundsException.
        final CourseDetailsParams p = params[0];
        if (p == null
                || p.getWebSession() == null
                || p.getWebSession().hasExpired()) {
            throw new ExpiredCredentialsException();
        }

        final CFrameworkServiceClient client = CFrameworkServiceClient.getInstance();
        // Only the department name goes through encodeUrlPathPortion; year-term, curriculum id and
        // title code are appended as they are, separated by slashes.
        String url = "https://api.example/services/academic/registrationCatalog/json/" +
            p.getYearTerm().getYearTerm() + "/" +
            encodeUrlPathPortion(p.getDepartment().getName()) + "/" +
            p.getCourseSummary().getCurriculumId() + "/" +
            p.getCourseSummary().getTitleCode();

        return client.getCFrameworkService(p.getWebSession(),
                url,
                new CourseDetailsHandler());
    }
}
