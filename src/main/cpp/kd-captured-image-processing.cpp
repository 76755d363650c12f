#include <jni.h>
#include <algorithm>
#include <vector>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

/**
 * Straightens the page: warps the quad (top-left, top-right, bottom-right, bottom-left, as
 * org.opencv.core.Point objects in a java.util.List) of the BGR capture onto an upright 3:4 page
 * as wide as the longer of the quad's top and bottom edges, into the return Mat. The debug Mat
 * gets the capture with the quad drawn.
 */
extern "C" JNIEXPORT void JNICALL
Java_com_dallero_KDImageProcessor_processCapture(JNIEnv *env, jobject, jlong captureAddr, jlong debugAddr, jobject quad, jlong returnAddr) {
    cv::Mat &capture = *(cv::Mat *) captureAddr;
    cv::Mat &debug = *(cv::Mat *) debugAddr;
    cv::Mat &result = *(cv::Mat *) returnAddr;

    jmethodID get = env->GetMethodID(env->GetObjectClass(quad), "get", "(I)Ljava/lang/Object;");
    cv::Point2f corners[4];
    for (int i = 0; i < 4; i++) {
        jobject point = env->CallObjectMethod(quad, get, i);
        jclass pointClass = env->GetObjectClass(point);
        corners[i].x = (float) env->GetDoubleField(point, env->GetFieldID(pointClass, "x", "D"));
        corners[i].y = (float) env->GetDoubleField(point, env->GetFieldID(pointClass, "y", "D"));
        env->DeleteLocalRef(pointClass);
        env->DeleteLocalRef(point);
    }

    float width = std::max(cv::norm(corners[1] - corners[0]), cv::norm(corners[2] - corners[3]));
    float height = width * 4 / 3;
    cv::Point2f page[4] = {
        cv::Point2f(0, 0), cv::Point2f(width - 1, 0),
        cv::Point2f(width - 1, height - 1), cv::Point2f(0, height - 1)
    };
    cv::Mat transform = cv::getPerspectiveTransform(corners, page);
    cv::warpPerspective(capture, result, transform, cv::Size(cvRound(width), cvRound(height)));

    capture.copyTo(debug);
    std::vector<cv::Point> outline;
    for (int i = 0; i < 4; i++) {
        outline.push_back(corners[i]);
    }
    cv::polylines(debug, std::vector<std::vector<cv::Point> >(1, outline), true, cv::Scalar(0, 0, 255), 3);
}
