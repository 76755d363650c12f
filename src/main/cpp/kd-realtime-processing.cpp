#include <jni.h>
#include <cmath>
#include <vector>
#include <opencv2/core.hpp>
#include <opencv2/imgproc.hpp>

/**
 * Finds the page in a BGR preview frame: the largest convex four-cornered outline covering at
 * least a tenth of the frame. Its corners go into the points Mat as a 4x1 CV_32SC2 Mat, which
 * stays empty when no page is found. The debug Mat gets the frame with the outline drawn.
 */
extern "C" JNIEXPORT void JNICALL
Java_com_dallero_KDImageProcessor_findContour(JNIEnv *, jobject, jlong previewAddr, jlong debugAddr, jlong pointsAddr) {
    cv::Mat &preview = *(cv::Mat *) previewAddr;
    cv::Mat &debug = *(cv::Mat *) debugAddr;
    cv::Mat &points = *(cv::Mat *) pointsAddr;

    cv::Mat gray, edges;
    cv::cvtColor(preview, gray, cv::COLOR_BGR2GRAY);
    cv::GaussianBlur(gray, gray, cv::Size(5, 5), 0);
    cv::Canny(gray, edges, 50, 150);
    // closes small gaps in the page's edges
    cv::dilate(edges, edges, cv::Mat());

    std::vector<std::vector<cv::Point> > contours;
    cv::findContours(edges, contours, cv::RETR_LIST, cv::CHAIN_APPROX_SIMPLE);

    std::vector<cv::Point> page, approx;
    double largestArea = 0.1 * preview.cols * preview.rows;
    for (size_t i = 0; i < contours.size(); i++) {
        cv::approxPolyDP(contours[i], approx, 0.02 * cv::arcLength(contours[i], true), true);
        if (approx.size() != 4 || !cv::isContourConvex(approx)) {
            continue;
        }
        double area = std::fabs(cv::contourArea(approx));
        if (area >= largestArea) {
            largestArea = area;
            page = approx;
        }
    }

    preview.copyTo(debug);
    if (page.empty()) {
        points.release();
    } else {
        cv::Mat(page, true).copyTo(points);
        cv::polylines(debug, std::vector<std::vector<cv::Point> >(1, page), true, cv::Scalar(0, 0, 255), 3);
    }
}
